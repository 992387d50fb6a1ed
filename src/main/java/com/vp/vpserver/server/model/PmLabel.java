/*
 * Persistent label record that carries only its Id and the current organization id.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class PmLabel {
	public PmLabel() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;
}
