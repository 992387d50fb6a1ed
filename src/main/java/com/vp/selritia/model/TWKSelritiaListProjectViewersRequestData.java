/*
 * Request scoping a viewer listing by string projectId, diagramId and wireframeStateId, each null
 * when unset.
 */
package com.vp.selritia.model;

public class TWKSelritiaListProjectViewersRequestData extends TWKSelritiaRequestData {
	private String projectId;
	private String diagramId;
	private String wireframeStateId;

	public String getProjectId() {
		return projectId;
	}

	public String getDiagramId() {
		return diagramId;
	}

	public String getWireframeStateId() {
		return wireframeStateId;
	}
}
