package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

/**
 * Persistent watch entry with a project, a user, a user group and an interest value, tagged with
 * the current organization at construction; TWProject exposes its entries through projectWatchers.
 */
public class TWProjectWatcher {
	public TWProjectWatcher() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private TWProject project;

	private VPUser user;

	private VPUserGroup userGroup;

	private int interest;

	public void setProject(TWProject project) {
		// Sets only this side of the link; TWProject's watcher set is not updated here.
		this.project = project;
	}

	public VPUser getUser() {
		return user;
	}

	public void setUser(VPUser user) {
		this.user = user;
	}

	public VPUserGroup getUserGroup() {
		return userGroup;
	}

	public int getInterest() {
		return interest;
	}

	public void setInterest(int interest) {
		this.interest = interest;
	}
}
