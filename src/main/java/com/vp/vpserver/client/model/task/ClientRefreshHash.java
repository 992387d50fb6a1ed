/*
 * Holder for a client id, a user info id and fifteen hash strings covering tags, tag tasks,
 * milestone tasks, projects, project tasks, milestones, my tasks, inbox, a task, its logs,
 * sub-tasks, attachments and members, each read and written through a plain getter and setter.
 */
package com.vp.vpserver.client.model.task;

public class ClientRefreshHash {
	private String clientId;
	/**
	 * A primitive int, so it reads 0 until setUserInfoId runs; every other field is a String and
	 * reads null until set.
	 */
	private int userInfoId;
	/**
	 * tagHash and tagsHash are separate fields, as are milestoneHash and milestonesHash below, so
	 * setting one leaves the other unchanged.
	 */
	private String tagHash;
	private String tagsHash;
	private String tagTasksHash;
	private String milestoneTasksHash;
	private String projectsHash;
	private String projectTasksHash;
	private String milestoneHash;
	private String milestonesHash;
	private String myTasksHash;
	private String inboxHash;
	/**
	 * taskHash, taskLogsHash, subTasksHash and taskAttachmentsHash are stored independently;
	 * updating one does not clear or recompute the others.
	 */
	private String taskHash;
	private String taskLogsHash;
	private String subTasksHash;
	private String taskAttachmentsHash;
	private String membersHash;

	public String getClientId() {
		return clientId;
	}

	/**
	 * The setters store the given value directly, with no null or format check, and touch no other
	 * field.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}

	public String getTagHash() {
		return tagHash;
	}

	public void setTagHash(String tagHash) {
		this.tagHash = tagHash;
	}

	public String getTagsHash() {
		return tagsHash;
	}

	public void setTagsHash(String tagsHash) {
		this.tagsHash = tagsHash;
	}

	public String getTagTasksHash() {
		return tagTasksHash;
	}

	public void setTagTasksHash(String tagTasksHash) {
		this.tagTasksHash = tagTasksHash;
	}

	public String getMilestoneTasksHash() {
		return milestoneTasksHash;
	}

	public void setMilestoneTasksHash(String milestoneTasksHash) {
		this.milestoneTasksHash = milestoneTasksHash;
	}

	public String getProjectsHash() {
		return projectsHash;
	}

	public void setProjectsHash(String projectsHash) {
		this.projectsHash = projectsHash;
	}

	public String getProjectTasksHash() {
		return projectTasksHash;
	}

	public void setProjectTasksHash(String projectTasksHash) {
		this.projectTasksHash = projectTasksHash;
	}

	public String getMilestoneHash() {
		return milestoneHash;
	}

	public void setMilestoneHash(String milestoneHash) {
		this.milestoneHash = milestoneHash;
	}

	public String getMilestonesHash() {
		return milestonesHash;
	}

	public void setMilestonesHash(String milestonesHash) {
		this.milestonesHash = milestonesHash;
	}

	public String getMyTasksHash() {
		return myTasksHash;
	}

	public void setMyTasksHash(String myTasksHash) {
		this.myTasksHash = myTasksHash;
	}

	public String getInboxHash() {
		return inboxHash;
	}

	public void setInboxHash(String inboxHash) {
		this.inboxHash = inboxHash;
	}

	public String getTaskHash() {
		return taskHash;
	}

	public void setTaskHash(String taskHash) {
		this.taskHash = taskHash;
	}

	public String getTaskLogsHash() {
		return taskLogsHash;
	}

	public void setTaskLogsHash(String taskLogsHash) {
		this.taskLogsHash = taskLogsHash;
	}

	public String getSubTasksHash() {
		return subTasksHash;
	}

	public void setSubTasksHash(String subTasksHash) {
		this.subTasksHash = subTasksHash;
	}

	public String getTaskAttachmentsHash() {
		return taskAttachmentsHash;
	}

	public void setTaskAttachmentsHash(String taskAttachmentsHash) {
		this.taskAttachmentsHash = taskAttachmentsHash;
	}

	public String getMembersHash() {
		return membersHash;
	}

	public void setMembersHash(String membersHash) {
		this.membersHash = membersHash;
	}
}
