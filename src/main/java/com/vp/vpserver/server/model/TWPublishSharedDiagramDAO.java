/*
 * Removes a shared-diagram link through the current session and returns the session's boolean
 * result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class TWPublishSharedDiagramDAO {
	public static boolean delete(TWPublishSharedDiagram share) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().delete(share);
	}
}
