/*
 * Entity linking a published diagram to the viewer it is shared with, stamped with the current
 * organization when constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWPublishSharedDiagram {
	public TWPublishSharedDiagram() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	/**
	 * The default of 1 is replaced by the constructor, because field initializers run before the
	 * constructor body.
	 */
	private int orgId = 1;

	private TWPublishDiagram publishDiagram;

	private TWPublisherViewer sharedTo;

	public TWPublishDiagram getPublishDiagram() {
		return publishDiagram;
	}

	public TWPublisherViewer getSharedTo() {
		return sharedTo;
	}

	public void setPublishDiagram(TWPublishDiagram value) {
		this.publishDiagram = value;
	}

	public void setSharedTo(TWPublisherViewer value) {
		this.sharedTo = value;
	}
}
