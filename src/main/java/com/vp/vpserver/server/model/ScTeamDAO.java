/*
 * Creates teams bound to the current organization and saves them through the current session,
 * returning the session's boolean result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class ScTeamDAO {
	public static ScTeam createScTeam() {
		return new ScTeam();
	}

	public static boolean save(ScTeam team) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(team);
	}
}
