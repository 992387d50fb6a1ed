package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class VPUser {
	public VPUser() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}
}
