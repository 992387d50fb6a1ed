/*
 * Shape bean holding modelId, name, type, documentation and an x, y, width, height box.
 */
package com.vp.selritia.model;

public class TWKShapeDetail {
	private String modelId;
	private String name;
	private String type;
	private String documentation;
	private int x;
	private int y;
	private int width;
	private int height;
}
