/*
 * Diagram record per organisation, found by diagramId, with a name and a short kind that defaults
 * to 1; WebDiagramCriteria queries it by id and kind.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class WebDiagram {
	public WebDiagram() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int diagramId;

	private String name;

	private short kind = 1;

	public int getDiagramId() {
		return diagramId;
	}

	public void setDiagramId(int diagramId) {
		this.diagramId = diagramId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getKind() {
		return kind;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}
}
