package com.vp.selritia.model;

public class TWKNotification {
	private int id;
	private int type;
	private int diagramId;
	private String diagramName;
	private long updateDate;
	private boolean read;
	private int topicId;
	private String title;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDiagramId(int diagramId) {
		this.diagramId = diagramId;
	}

	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
