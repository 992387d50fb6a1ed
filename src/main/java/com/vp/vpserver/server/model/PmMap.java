/*
 * Persistent map with a map id, a name, a modification time and a status, tagged with the current
 * organization at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class PmMap {
	public PmMap() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	/**
	 * The id that PmMapCriteria filters on and that listDiagrams sends out as the DTO id; the
	 * internal Id field is a separate value.
	 */
	private int mapId;

	private String name;

	private long modifiedAt;

	private short status;

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getModifiedAt() {
		return modifiedAt;
	}

	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}
}
