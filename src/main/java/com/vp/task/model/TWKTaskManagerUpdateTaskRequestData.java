/*
 * Request data for editing a task: the int taskId and type always hold a number, while subject,
 * description, assignee, verifier, tag array, due date, project and milestone are reference types
 * that may be null.
 */
package com.vp.task.model;

public class TWKTaskManagerUpdateTaskRequestData extends TWKTaskManagerRequestData {
	private int taskId;
	private int type;
	private String subject;
	private String description;
	private Integer assigneeId;
	private Integer verifyBy;
	private int[] updateTags;
	private Long dueDate;
	private Integer projectId;
	private Integer milestoneId;

	public int getTaskId() {
		return taskId;
	}

	public int getType() {
		return type;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public Integer getAssigneeId() {
		return assigneeId;
	}

	public Integer getVerifyBy() {
		return verifyBy;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to its elements show in this
	 * request.
	 */
	public int[] getUpdateTags() {
		return updateTags;
	}

	public Long getDueDate() {
		return dueDate;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public Integer getMilestoneId() {
		return milestoneId;
	}
}
