/*
 * Request data with the parent task's int id, a subject and a dueDate that, being a Long, may be
 * null.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateSubTaskRequestData extends TWKTaskManagerRequestData {
	private int parentTaskId;
	private String subject;
	private Long dueDate;

	public int getParentTaskId() {
		return parentTaskId;
	}

	public String getSubject() {
		return subject;
	}

	public Long getDueDate() {
		return dueDate;
	}
}
