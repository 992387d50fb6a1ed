/*
 * Persistent cell item holding a label id, tagged with the current organization at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class PmCellItem {
	public PmCellItem() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int labelId;
}
