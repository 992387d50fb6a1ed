package com.vp.vpserver.server.model;

/**
 * Factory that returns a new sprint team member tagged with the current organization id.
 */
public class ScSprintTeamMemberDAO {
	public static ScSprintTeamMember createScSprintTeamMember() {
		return new ScSprintTeamMember();
	}
}
