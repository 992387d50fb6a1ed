/*
 * Task entity holding a subject, description, people ids, due date, closed flag, project,
 * milestone and parent ids, priority, reminder and repeat settings, last replier and schedule
 * type, plus a set of tags. Apart from Id, orgId, creatorId and priority, each numeric field is
 * boxed so it can be null, while the primitives default to 0 or false. The tags field wraps the
 * raw ORM_Tags set in an ORMSet, and the organization id comes from the current context at
 * construction.
 */
package com.vp.vpserver.server.model;

import org.orm.util.ORMSet;

import app.cloud.CloudContext;

public class TmTask {
	public TmTask() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String subject;

	private String description;

	/**
	 * Null is allowed here, while creatorId, a primitive, always holds a number.
	 */
	private Integer assigneeId;

	private int creatorId;

	private Integer verifyBy;

	/**
	 * Boxed Long, so a missing due date is null rather than 0.
	 */
	private Long dueDate;

	private boolean closed;

	private Integer projectId;

	private Integer milestoneId;

	private Integer parentId;

	private int priority;

	/**
	 * remindMeBefore and the four repeat fields are boxed, so each can be null on its own.
	 */
	private Integer remindMeBefore;

	private Integer repeatType;

	private Integer repeatWeekday;

	private Integer repeatDay;

	private Integer repeatMonth;

	private Integer lastReplyMember;

	private Integer scheduleType;

	/**
	 * Raw backing set that the tags wrapper reads from; it starts as an empty HashSet.
	 */
	private java.util.Set ORM_Tags = new java.util.HashSet();

	/**
	 * The lambda reads ORM_Tags each time it is called rather than capturing its current value, so
	 * if the field is reassigned later the wrapper sees the new set; this also makes the
	 * declaration order of the two fields irrelevant.
	 */
	public final ORMSet<TmTag> tags = new ORMSet<TmTag>(() -> ORM_Tags, null, 0, TmTag.class);

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAssigneeId() {
		return assigneeId;
	}

	public void setAssigneeId(Integer assigneeId) {
		this.assigneeId = assigneeId;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public Integer getVerifyBy() {
		return verifyBy;
	}

	public void setVerifyBy(Integer verifyBy) {
		this.verifyBy = verifyBy;
	}

	public Long getDueDate() {
		return dueDate;
	}

	public void setDueDate(Long dueDate) {
		this.dueDate = dueDate;
	}

	public boolean getClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getMilestoneId() {
		return milestoneId;
	}

	public void setMilestoneId(Integer milestoneId) {
		this.milestoneId = milestoneId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Integer getRemindMeBefore() {
		return remindMeBefore;
	}

	public void setRemindMeBefore(Integer remindMeBefore) {
		this.remindMeBefore = remindMeBefore;
	}

	public Integer getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(Integer repeatType) {
		this.repeatType = repeatType;
	}

	public Integer getRepeatWeekday() {
		return repeatWeekday;
	}

	public void setRepeatWeekday(Integer repeatWeekday) {
		this.repeatWeekday = repeatWeekday;
	}

	public Integer getRepeatDay() {
		return repeatDay;
	}

	public void setRepeatDay(Integer repeatDay) {
		this.repeatDay = repeatDay;
	}

	public Integer getRepeatMonth() {
		return repeatMonth;
	}

	public void setRepeatMonth(Integer repeatMonth) {
		this.repeatMonth = repeatMonth;
	}

	public Integer getLastReplyMember() {
		return lastReplyMember;
	}

	public void setLastReplyMember(Integer lastReplyMember) {
		this.lastReplyMember = lastReplyMember;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}
}
