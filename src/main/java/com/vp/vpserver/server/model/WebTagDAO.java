/*
 * Static helpers that create, save and delete WebTag entities through the shared session.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class WebTagDAO {
	/**
	 * Uses the WebTag constructor, so the new tag carries the current org id.
	 */
	public static WebTag createWebTag() {
		return new WebTag();
	}

	public static boolean save(WebTag tag) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(tag);
	}

	public static boolean delete(WebTag tag) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().delete(tag);
	}
}
