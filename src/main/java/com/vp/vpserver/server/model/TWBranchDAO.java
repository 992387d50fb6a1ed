package com.vp.vpserver.server.model;

import org.orm.PersistentException;

/**
 * Finds the branch of the current organization whose TwId equals the given string, using a new
 * criteria for each call.
 */
public class TWBranchDAO {
	public static TWBranch loadByTwId(String twId) throws PersistentException {
		TWBranchCriteria criteria = new TWBranchCriteria();
		criteria.TwId.eq(twId);
		return criteria.uniqueTWBranch();
	}
}
