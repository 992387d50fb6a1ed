package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import app.cloud.CloudContext;

public class TWProject {
	public TWProject() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int projectId;

	private String TwId;

	private String Name;

	private String DisplayName;

	private boolean Deleted;

	private short status;

	private Integer projectFolderId;

	private Set ORM_VPUser_TWProject = new HashSet();

	public int getId() {
		return Id;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getTwId() {
		return TwId;
	}

	public void setTwId(String twId) {
		this.TwId = twId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getDisplayName() {
		return DisplayName;
	}
}
