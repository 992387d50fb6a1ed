/*
 * Diagram details fixed by the constructor: id, name, type, project name and two counts; no
 * getters are present, and the counts are stored as passed, not computed.
 */
package com.vp.vpserver.client.model.selritia;

public class DiagramDetailDTO {
	private int diagramId;
	private String name;
	private String type;
	private String projectName;
	private int topicCount;
	private int viewerCount;

	public DiagramDetailDTO(int diagramId, String name, String type, String projectName, int topicCount, int viewerCount) {
		this.diagramId = diagramId;
		this.name = name;
		this.type = type;
		this.projectName = projectName;
		this.topicCount = topicCount;
		this.viewerCount = viewerCount;
	}
}
