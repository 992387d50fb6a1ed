package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmTag {
	public TmTag() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String name;

	private int ownerId;

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
}
