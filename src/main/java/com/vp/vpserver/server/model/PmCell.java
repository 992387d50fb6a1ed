/*
 * Persistent cell with a row id and a column id, tagged with the current organization at
 * construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class PmCell {
	public PmCell() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int rowId;

	private int colId;
}
