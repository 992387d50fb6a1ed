/*
 * Log entry filled through setters: task and member ids, an action string, a value string and a
 * long date; any field left unset stays 0 or null.
 */
package com.vp.vpserver.client.model.task;

public class LogDTO {
	private int id;
	private int taskId;
	private int memberId;
	private String action;
	private String value;
	private long date;

	public void setId(int id) {
		this.id = id;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
