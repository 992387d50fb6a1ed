package com.vp.vpserver.server.model;

/**
 * Factory that returns a new sprint team tagged with the current organization id.
 */
public class ScSprintTeamDAO {
	public static ScSprintTeam createScSprintTeam() {
		return new ScSprintTeam();
	}
}
