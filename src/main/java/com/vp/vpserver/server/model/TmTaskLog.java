/*
 * Log entry for a task, recording the acting member id, an action string, content and a creation
 * time, with the organization taken from the current context at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmTaskLog {
	public TmTaskLog() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int taskId;

	private int memberId;

	/**
	 * action is a free String, and no set of allowed values is enforced here.
	 */
	private String action;

	private String content;

	/**
	 * A primitive long, so it reads 0 until set.
	 */
	private long createdAt;

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
}
