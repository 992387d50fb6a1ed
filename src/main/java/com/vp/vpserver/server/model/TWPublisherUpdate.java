/*
 * Entity for a change record tied to plain diagram, project and user ids, with an int type, a
 * date, optional topic content and a read flag; the organization comes from the current context at
 * construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWPublisherUpdate {
	public TWPublisherUpdate() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	/**
	 * diagramId, projectId and userId are plain ids rather than mapped associations, unlike
	 * topicContent.
	 */
	private int diagramId;

	private int projectId;

	private int userId;

	private int type;

	/**
	 * The getter returns the stored Date itself, so mutating that object changes this entity's
	 * value.
	 */
	private java.util.Date updateDate;

	private TWTopicContent topicContent;

	private boolean read;

	public int getId() {
		return Id;
	}

	public int getDiagramId() {
		return diagramId;
	}

	public void setDiagramId(int value) {
		this.diagramId = value;
	}

	public void setUserId(int value) {
		this.userId = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		this.type = value;
	}

	public java.util.Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(java.util.Date value) {
		this.updateDate = value;
	}

	public TWTopicContent getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(TWTopicContent value) {
		this.topicContent = value;
	}

	public boolean getRead() {
		return read;
	}

	public void setRead(boolean value) {
		this.read = value;
	}
}
