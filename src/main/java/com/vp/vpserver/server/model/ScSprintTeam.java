/*
 * Persistent link between a team and a sprint that keeps its own set of members, tagged with the
 * current organization at construction. setSprint also adds this object to the sprint's team set,
 * and ScSprintTeamMember.setSprintTeam adds members to ORM_Members, so both sides of each link
 * change in one call.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import app.cloud.CloudContext;

public class ScSprintTeam {
	public ScSprintTeam() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private ScTeam team;

	private UxSprint sprint;

	private int sprintTeamId;

	private String vpId;

	private String baggageId;

	private long modifiedAt;

	/**
	 * Raw, package-visible set, so ScSprintTeamMember can add itself to it.
	 */
	Set ORM_Members = new HashSet();

	public void setTeam(ScTeam team) {
		this.team = team;
	}

	public void setSprint(UxSprint sprint) {
		this.sprint = sprint;
		// A null sprint throws NullPointerException here, after the field has already been set.
		sprint.ORM_SprintTeams.add(this);
	}

	public void setSprintTeamId(int sprintTeamId) {
		this.sprintTeamId = sprintTeamId;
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
