/*
 * Holder for a client id, a user info id and six hash strings for members, projects, diagrams,
 * topics, replies and inbox, each with a plain getter and setter.
 */
package com.vp.vpserver.client.model.selritia;

public class SelriTiaClientRefreshHash {
	private String clientId;
	/**
	 * An int, so it reads 0 until setUserInfoId is called, while the String fields read null until
	 * set.
	 */
	private int userInfoId;
	private String membersHash;
	private String projectsHash;
	private String diagramsHash;
	private String topicsHash;
	private String repliesHash;
	private String inboxHash;

	public String getClientId() {
		return clientId;
	}

	/**
	 * The setters store the value as given with no checks, so null or empty strings pass straight
	 * through.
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

	public String getMembersHash() {
		return membersHash;
	}

	public void setMembersHash(String membersHash) {
		this.membersHash = membersHash;
	}

	public String getProjectsHash() {
		return projectsHash;
	}

	public void setProjectsHash(String projectsHash) {
		this.projectsHash = projectsHash;
	}

	public String getDiagramsHash() {
		return diagramsHash;
	}

	public void setDiagramsHash(String diagramsHash) {
		this.diagramsHash = diagramsHash;
	}

	public String getTopicsHash() {
		return topicsHash;
	}

	public void setTopicsHash(String topicsHash) {
		this.topicsHash = topicsHash;
	}

	public String getRepliesHash() {
		return repliesHash;
	}

	public void setRepliesHash(String repliesHash) {
		this.repliesHash = repliesHash;
	}

	public String getInboxHash() {
		return inboxHash;
	}

	public void setInboxHash(String inboxHash) {
		this.inboxHash = inboxHash;
	}
}
