/*
 * Saves or updates a WebDiagramRevision through the shared persistent session.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class WebDiagramRevisionDAO {
	public static boolean save(WebDiagramRevision revision) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(revision);
	}
}
