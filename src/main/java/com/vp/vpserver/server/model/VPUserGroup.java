/*
 * Organisation-scoped user group with a deleted flag and a member set exposed as a typed ORMSet.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import org.orm.util.ORMSet;

import app.cloud.CloudContext;

public class VPUserGroup {
	public VPUserGroup() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private boolean Deleted;

	private Set ORM_Users = new HashSet();

	/**
	 * The supplier reads ORM_Users when called; as with the other entity sets here, the adapter is
	 * null and the key is 0.
	 */
	public final ORMSet<VPUser> users = new ORMSet<VPUser>(() -> ORM_Users, null, 0, VPUser.class);

	public int getId() {
		return Id;
	}

	public boolean getDeleted() {
		return Deleted;
	}
}
