/*
 * Loads the profile with the given userInfoId in the current organisation, or whatever
 * uniqueResult gives when there is no match.
 */
package com.vp.vpserver.server.model;

import org.hibernate.criterion.Restrictions;
import org.orm.PersistentException;

import app.cloud.CloudContext;

public class VPUserInfoDAO {
	public static VPUserInfo loadByUserInfoId(int userInfoId) throws PersistentException {
		VPUserInfoCriteria criteria = new VPUserInfoCriteria(VPServerDesignPersistentManager.instance().getSession().createCriteria(VPUserInfo.class));
		// VPUserInfoCriteria carries no org restriction, so it is added here with a plain
		// Restrictions.eq before the id filter.
		criteria.add(Restrictions.eq("orgId", CloudContext.getCurrentOrgId()));
		criteria.userInfoId.eq(userInfoId);
		return (VPUserInfo) criteria.uniqueResult();
	}
}
