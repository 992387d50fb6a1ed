/*
 * Persistent share record for a diagram id; the constructor replaces the default organization 1
 * with the current one.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class PmDiagramShare {
	public PmDiagramShare() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int diagramId;

	public void setDiagramId(int value) {
		this.diagramId = value;
	}
}
