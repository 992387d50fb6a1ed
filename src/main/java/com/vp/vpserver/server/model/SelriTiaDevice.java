/*
 * Persistent record that ties a user id to a client id, a token and an offline flag, with setters
 * only, tagged with the current organization at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class SelriTiaDevice {
	public SelriTiaDevice() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int userId;

	private String clientId;

	private String token;

	private boolean offline;

	public void setUserId(int value) {
		this.userId = value;
	}

	public void setClientId(String value) {
		this.clientId = value;
	}

	public void setToken(String value) {
		this.token = value;
	}

	public void setOffline(boolean value) {
		this.offline = value;
	}
}
