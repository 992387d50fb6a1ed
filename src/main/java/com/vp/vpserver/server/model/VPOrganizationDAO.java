/*
 * Static save and load-by-id helpers for VPOrganization, both using the shared session from
 * VPServerDesignPersistentManager.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class VPOrganizationDAO {
	public static boolean save(VPOrganization organization) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(organization);
	}

	/**
	 * Looks up by primary key through session get, with no orgId filter.
	 */
	public static VPOrganization loadVPOrganizationByORMID(int id) throws PersistentException {
		return (VPOrganization) VPServerDesignPersistentManager.instance().getSession().get(VPOrganization.class, id);
	}
}
