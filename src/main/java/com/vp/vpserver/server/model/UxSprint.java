/*
 * Sprint entity keyed to a string project id, with a raw set of sprint teams and the current
 * organization id.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import app.cloud.CloudContext;

public class UxSprint {
	public UxSprint() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String twProjectId;

	Set ORM_SprintTeams = new HashSet();
}
