/*
 * Passes a sprint to the current session's saveOrUpdate and returns the session's result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class UxSprintDAO {
	public static boolean save(UxSprint sprint) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(sprint);
	}
}
