/*
 * Persistent layer entry holding a string layer id, tagged with the current organization at
 * construction; TWPublishDiagram keeps these entries in its layers set.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWPublishDiagramLayer {
	public TWPublishDiagramLayer() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String layerId;

	public String getLayerId() {
		return layerId;
	}

	public void setLayerId(String value) {
		this.layerId = value;
	}
}
