/*
 * Inbox message entity tied to a user-info id and a task id, with a sender member id, content, a
 * creation time, an optional read time and an optional schedule type.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmInboxMessage {
	public TmInboxMessage() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int userInfoId;

	private int taskId;

	private int fromMemberId;

	private String content;

	private long createdAt;

	/**
	 * Boxed Long, so it can be null, unlike the primitive createdAt, which defaults to 0.
	 */
	private Long readAt;

	/**
	 * Boxed Integer, so null stays distinct from any numeric type value.
	 */
	private Integer scheduleType;

	public int getId() {
		return Id;
	}

	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getFromMemberId() {
		return fromMemberId;
	}

	public void setFromMemberId(int fromMemberId) {
		this.fromMemberId = fromMemberId;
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

	public Long getReadAt() {
		return readAt;
	}

	public void setReadAt(Long readAt) {
		this.readAt = readAt;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}
}
