/*
 * Persistent record with a configure flag, tagged with the current organization id when it is
 * constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class DirectoryConnector {
	public DirectoryConnector() {
		// Replaces the field default of 1, because field initializers run before the constructor
		// body.
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private boolean configure;

	public boolean getConfigure() {
		return configure;
	}

	public void setConfigure(boolean configure) {
		this.configure = configure;
	}
}
