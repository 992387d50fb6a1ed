/*
 * Persistent membership of a user, by user info id and role, in a team, tagged with the current
 * organization at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class ScTeamMember {
	public ScTeamMember() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private ScTeam team;

	private int userInfoId;

	private int role;

	public void setTeam(ScTeam team) {
		this.team = team;
		// Keeps the team's member set in step with this link; a null team throws after the field
		// has been set.
		team.ORM_Members.add(this);
	}

	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
