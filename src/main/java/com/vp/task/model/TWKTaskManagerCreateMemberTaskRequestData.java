/*
 * Request data for a task tied to one member: the int memberId always holds a number (0 if unset),
 * while projectId, scheduleType, tagId and dueDate are boxed and may be null.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateMemberTaskRequestData extends TWKTaskManagerRequestData {
	private int memberId;
	private String subject;
	private Integer projectId;
	private Integer scheduleType;
	private Integer tagId;
	private Long dueDate;

	public int getMemberId() {
		return memberId;
	}

	public String getSubject() {
		return subject;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}

	public Integer getTagId() {
		return tagId;
	}

	public Long getDueDate() {
		return dueDate;
	}
}
