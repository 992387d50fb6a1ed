/*
 * Loads at most one DirectoryConnector of the current organization with an HQL query that can take
 * an extra condition and an ordering.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

import app.cloud.CloudContext;

public class DirectoryConnectorDAO {
	public static DirectoryConnector loadDirectoryConnectorByQuery(String condition, String orderBy) throws PersistentException {
		// The condition is wrapped in parentheses so that an "or" inside it stays under the orgId
		// filter; both strings are pasted into the query text unchanged.
		String hql = "from DirectoryConnector where orgId = :org" + (condition == null ? "" : " and (" + condition + ")")
				+ (orderBy == null ? "" : " order by " + orderBy);
		return (DirectoryConnector) VPServerDesignPersistentManager.instance().getSession().createQuery(hql)
				.setInteger("org", CloudContext.getCurrentOrgId()).setMaxResults(1).uniqueResult();
	}
}
