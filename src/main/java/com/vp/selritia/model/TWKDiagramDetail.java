/*
 * Diagram metadata with project name and topic and viewer counts, without accessors.
 */
package com.vp.selritia.model;

public class TWKDiagramDetail {
	private int diagramId;
	private String name;
	private String type;
	private String projectName;
	private int topicCount;
	private int viewerCount;
}
