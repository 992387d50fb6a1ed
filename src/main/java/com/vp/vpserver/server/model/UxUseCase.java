/*
 * Use case entity with a string project id, a name and a deleted flag, stamped with the current
 * organization.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class UxUseCase {
	public UxUseCase() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String twProjectId;

	private String name;

	private boolean deleted;

	public String getName() {
		return name;
	}
}
