/*
 * Base task data that AssignedTaskDTO, SearchTaskDTO, TagTaskDTO and TaskDetailDTO extend; its
 * fields are private, so subclasses can set them only through these setters.
 */
package com.vp.vpserver.client.model.task;

public class TaskDTO {
	private int id;
	private String subject;
	/**
	 * assigneeId, dueDate, projectId, milestoneId and parentId are boxed and may be null, while
	 * closed defaults to false and priority to 0.
	 */
	private Integer assigneeId;
	private Long dueDate;
	private boolean closed;
	private Integer projectId;
	private Integer milestoneId;
	private Integer parentId;
	private int priority;

	public void setId(int id) {
		this.id = id;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAssigneeId(Integer assigneeId) {
		this.assigneeId = assigneeId;
	}

	public void setDueDate(Long dueDate) {
		this.dueDate = dueDate;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public void setMilestoneId(Integer milestoneId) {
		this.milestoneId = milestoneId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
