/*
 * Tag link whose target is a diagram, identified by a plain int id.
 */
package com.vp.vpserver.server.model;

public class TaggedWebDiagram extends TaggedWebObject {
	private int diagramId;

	public int getDiagramId() {
		return diagramId;
	}

	public void setDiagramId(int diagramId) {
		this.diagramId = diagramId;
	}
}
