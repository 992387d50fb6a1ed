/*
 * Diagram summary whose six values are all set in the constructor, with no getters.
 */
package com.vp.vpserver.client.model.selritia;

public class DiagramSummaryDTO {
	private int diagramId;
	private String name;
	private String projectTwId;
	private String diagramTwId;
	private String wireframeStateId;
	private boolean trunk;

	/**
	 * Four String parameters sit in a row, so swapping name, projectTwId, diagramTwId or
	 * wireframeStateId at a call site compiles without error.
	 */
	public DiagramSummaryDTO(int diagramId, String name, String projectTwId, String diagramTwId, String wireframeStateId, boolean trunk) {
		this.diagramId = diagramId;
		this.name = name;
		this.projectTwId = projectTwId;
		this.diagramTwId = diagramTwId;
		this.wireframeStateId = wireframeStateId;
		this.trunk = trunk;
	}
}
