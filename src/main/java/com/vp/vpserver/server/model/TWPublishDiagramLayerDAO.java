/*
 * Static helpers that build a new diagram layer object and remove one through the current
 * persistence session, returning the session's result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class TWPublishDiagramLayerDAO {
	public static TWPublishDiagramLayer createTWPublishDiagramLayer() {
		return new TWPublishDiagramLayer();
	}

	public static boolean delete(TWPublishDiagramLayer layer) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().delete(layer);
	}
}
