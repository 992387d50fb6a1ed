/*
 * Diagram bean with its shapes and topic summaries, filled by DtoConverter.convert.
 */
package com.vp.selritia.model;

public class TWKDiagram {
	private int diagramId;
	private String name;
	private String type;
	private TWKShapeDetail[] shapes;
	private TWKTopicSummary[] topics;
}
