/*
 * Diagram data where type and shapes have only getters and nothing here assigns them, so they stay
 * null unless assigned elsewhere, while diagramId, name and topics have only setters.
 */
package com.vp.vpserver.client.model.selritia;

public class DiagramDTO {
	private int diagramId;
	private String name;
	private String type;
	private ShapeDetailDTO[] shapes;
	private TopicSummaryDTO[] topics;

	public String getType() {
		return type;
	}

	public ShapeDetailDTO[] getShapes() {
		return shapes;
	}

	public void setDiagramId(int diagramId) {
		this.diagramId = diagramId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTopics(TopicSummaryDTO[] topics) {
		this.topics = topics;
	}
}
