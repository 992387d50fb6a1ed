/*
 * Revision counter per diagram with a modification time, stamped with the current organisation id;
 * WebDiagramRevisionDAO saves it and WebDiagramRevisionCriteria finds it.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class WebDiagramRevision {
	public WebDiagramRevision() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int diagramId;

	private int revision;

	/**
	 * Unlike VPUserInfo.modifiedAt this is not preset, so it stays 0 until setModifiedAt is
	 * called.
	 */
	private long modifiedAt;

	public void setDiagramId(int diagramId) {
		this.diagramId = diagramId;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public long getModifiedAt() {
		return modifiedAt;
	}

	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}
}
