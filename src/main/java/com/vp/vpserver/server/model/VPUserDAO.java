/*
 * Static helpers that save a VPUser and load one by TwId within the current organisation.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class VPUserDAO {
	public static boolean save(VPUser user) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(user);
	}

	public static VPUser loadByTwId(String twId) throws PersistentException {
		VPUserCriteria criteria = new VPUserCriteria();
		criteria.TwId.eq(twId);
		return criteria.uniqueVPUser();
	}
}
