/*
 * Base for tag links, holding the tag and the current organization id set at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TaggedWebObject {
	public TaggedWebObject() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private WebTag tag;

	public WebTag getTag() {
		return tag;
	}

	public void setTag(WebTag tag) {
		this.tag = tag;
	}
}
