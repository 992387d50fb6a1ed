package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWBranch {
	public TWBranch() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String TwId;

	public int getId() {
		return Id;
	}
}
