/*
 * Tag entry tied to a user story log, stamped with the current organization when constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class UxUserStoryLogTag {
	public UxUserStoryLogTag() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private UxUserStoryLog uxUserStoryLog;

	public void setUxUserStoryLog(UxUserStoryLog value) {
		this.uxUserStoryLog = value;
	}
}
