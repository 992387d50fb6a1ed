package com.vp.vpserver.server.model;

/**
 * Factory that returns a new team member tagged with the current organization id.
 */
public class ScTeamMemberDAO {
	public static ScTeamMember createScTeamMember() {
		return new ScTeamMember();
	}
}
