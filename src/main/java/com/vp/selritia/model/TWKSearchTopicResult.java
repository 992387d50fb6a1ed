package com.vp.selritia.model;

public class TWKSearchTopicResult {
	private int topicId;
	private int diagramId;
	private String modelId;
	private String title;

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setDiagramId(int diagramId) {
		this.diagramId = diagramId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
