/*
 * Reply content linked to a topic and an author, stamped with the current organization when
 * constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWTopicContent {
	public TWTopicContent() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private TWTopic replyToTopic;

	private String content;

	private VPUser author;

	/**
	 * Exposes the Id field under a different getter name than the getId used by the other
	 * entities.
	 */
	public int getTopicContentId() {
		return Id;
	}

	public TWTopic getReplyToTopic() {
		return replyToTopic;
	}

	public void setReplyToTopic(TWTopic value) {
		this.replyToTopic = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public void setAuthor(VPUser value) {
		this.author = value;
	}
}
