/*
 * Saves projects through the current session, and loads one project of the current organization by
 * TwId or by projectId; each lookup builds a new criteria with a single equality filter.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class TWProjectDAO {
	public static boolean save(TWProject project) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(project);
	}

	public static TWProject loadByTwId(String twId) throws PersistentException {
		TWProjectCriteria criteria = new TWProjectCriteria();
		criteria.TwId.eq(twId);
		return criteria.uniqueTWProject();
	}

	public static TWProject loadByProjectId(int projectId) throws PersistentException {
		TWProjectCriteria criteria = new TWProjectCriteria();
		criteria.projectId.eq(projectId);
		return criteria.uniqueTWProject();
	}
}
