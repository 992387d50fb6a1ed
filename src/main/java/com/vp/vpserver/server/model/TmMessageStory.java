/*
 * Holds a story id and the organization id taken from the current context when constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmMessageStory {
	public TmMessageStory() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int storyId;
}
