/*
 * Milestone entity under a project id, with a name, a description and an int status, stamped with
 * the current organization when constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmMilestone {
	public TmMilestone() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	/**
	 * Replaced in the constructor, because field initializers run before the constructor body.
	 */
	private int orgId = 1;

	private int projectId;

	private String name;

	private String description;

	/**
	 * A primitive int, so a new milestone starts with status 0.
	 */
	private int status;

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
