/*
 * Saves a new map or updates an existing one through the current session, and returns the
 * session's boolean result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class PmMapDAO {
	public static boolean save(PmMap map) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(map);
	}
}
