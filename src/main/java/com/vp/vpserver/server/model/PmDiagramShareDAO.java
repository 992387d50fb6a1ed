/*
 * Deletes a share through the current persistent session and returns the session's boolean result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class PmDiagramShareDAO {
	public static boolean deleteAndDissociate(PmDiagramShare share) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().delete(share);
	}
}
