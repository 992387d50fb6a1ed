/*
 * Persistent project team with a name, ids and sync fields, tagged with the current organization
 * at construction; members add themselves to ORM_Members through ScTeamMember.setTeam.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import app.cloud.CloudContext;

public class ScTeam {
	public ScTeam() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String name;

	private int projectId;

	private int teamId;

	/**
	 * New teams start with status 1 rather than the default 0.
	 */
	private short status = 1;

	private String vpId;

	private String baggageId;

	private long modifiedAt;

	/**
	 * Raw, package-visible set, so ScTeamMember.setTeam can add members; nothing in this class
	 * adds to it.
	 */
	Set ORM_Members = new HashSet();

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setVpId(String vpId) {
		this.vpId = vpId;
	}

	public void setBaggageId(String baggageId) {
		this.baggageId = baggageId;
	}

	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}
}
