/*
 * Link record from a user to a project, with optional project and branch ids;
 * VPUser_TWProjectCriteria and its detached form filter on those ids.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class VPUser_TWProject {
	public VPUser_TWProject() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private VPUser vPUser;

	private TWProject tWProject;

	/**
	 * Boxed, so a link may store no project id or no branch id.
	 */
	private Integer tWProjectId;

	private Integer tWBranchId;

	public VPUser getvPUser() {
		return vPUser;
	}

	public void setvPUser(VPUser vPUser) {
		this.vPUser = vPUser;
	}

	public void settWProject(TWProject tWProject) {
		this.tWProject = tWProject;
	}
}
