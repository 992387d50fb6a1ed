/*
 * Builds the base user story criteria with deleted set to false, which callers then narrow
 * further, for example by id, before they read results.
 */
package com.vp.vpserver.server.uexceler.rest;

import org.orm.PersistentException;

import com.vp.vpserver.server.model.UxUserStoryCriteria;

public class UserStoryResource {
	public static UxUserStoryCriteria createNonDeletedUserStoryCriteria() throws PersistentException {
		UxUserStoryCriteria criteria = new UxUserStoryCriteria();
		criteria.deleted.eq(false);
		return criteria;
	}
}
