/*
 * Link record between a user group and a project, stamped with the current organisation id when
 * constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class VPUserGroup_TWProject {
	public VPUserGroup_TWProject() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private VPUserGroup vPUserGroup;

	private TWProject tWProject;
}
