package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWPublisherViewer {
	public TWPublisherViewer() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private VPUser user;

	public void setUser(VPUser value) {
		this.user = value;
	}
}
