/*
 * Persistent membership of a user, by user info id and role, in a sprint team, with sync ids and a
 * modification time, tagged with the current organization at construction. setSprintTeam keeps the
 * back link by adding this member to the team's member set.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class ScSprintTeamMember {
	public ScSprintTeamMember() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private ScSprintTeam sprintTeam;

	private int userInfoId;

	private int role;

	private int sprintTeamMemberId;

	private String vpId;

	private String baggageId;

	private long modifiedAt;

	public void setSprintTeam(ScSprintTeam sprintTeam) {
		this.sprintTeam = sprintTeam;
		// A null team throws NullPointerException here, after the field has already been set; the
		// set is a HashSet, so adding the same member twice has no further effect.
		sprintTeam.ORM_Members.add(this);
	}

	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSprintTeamMemberId(int sprintTeamMemberId) {
		this.sprintTeamMemberId = sprintTeamMemberId;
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
