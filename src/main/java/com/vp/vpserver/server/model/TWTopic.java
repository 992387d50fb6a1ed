/*
 * Topic entity tied to a diagram id and a string model id, with a title and a last-reply value,
 * stamped with the current organization when constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWTopic {
	public TWTopic() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	/**
	 * Separate from Id: getId returns the row key, while topicId changes only through setTopicId.
	 */
	private int topicId;

	private int diagramId;

	private String modelId;

	private String title;

	/**
	 * A primitive long, so an unset value reads as 0.
	 */
	private long lastReplyAt;

	public int getId() {
		return Id;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int value) {
		this.topicId = value;
	}

	public int getDiagramId() {
		return diagramId;
	}

	public void setDiagramId(int value) {
		this.diagramId = value;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String value) {
		this.modelId = value;
	}

	public long getLastReplyAt() {
		return lastReplyAt;
	}

	public void setLastReplyAt(long value) {
		this.lastReplyAt = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}
}
