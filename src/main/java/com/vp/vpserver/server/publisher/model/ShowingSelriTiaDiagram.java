/*
 * Immutable holder for the id of the diagram being shown.
 */
package com.vp.vpserver.server.publisher.model;

public class ShowingSelriTiaDiagram {
	private final int diagramId;

	public ShowingSelriTiaDiagram(int diagramId) {
		this.diagramId = diagramId;
	}

	public int getDiagramId() {
		return diagramId;
	}
}
