/*
 * Deletes an update record through the current session, returning its result, without clearing any
 * associations first.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class TWPublisherUpdateDAO {
	public static boolean deleteAndDissociate(TWPublisherUpdate update) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().delete(update);
	}
}
