package com.vp.vpserver.server.model;

import org.orm.PersistentException;

/**
 * Saves a new or changed published diagram through the current session and returns the session's
 * boolean result.
 */
public class TWPublishDiagramDAO {
	public static boolean save(TWPublishDiagram diagram) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(diagram);
	}
}
