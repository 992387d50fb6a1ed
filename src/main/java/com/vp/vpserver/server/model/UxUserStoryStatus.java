/*
 * Status record tied to a project by its TwId; the constructor stamps it with the current
 * organisation id from CloudContext.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class UxUserStoryStatus {
	public UxUserStoryStatus() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String twProjectId;

	private int statusId;

	private boolean readOnly;
}
