/*
 * Holds only a row id and the organization id taken from the current context at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmStory {
	public TmStory() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;
}
