package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWPublishDiagram {
	public TWPublishDiagram() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String name;

	private int projectId;

	public int getId() {
		return Id;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setProjectId(int value) {
		this.projectId = value;
	}
}
