/*
 * Request setting a diagram's share-layer option: twProjectId and twDiagramId pick the diagram,
 * with an int shareLayerOption and a layerIds array.
 */
package com.vp.selritia.model;

public class TWKSelritiaUpdateShareLayerOptionRequestData extends TWKSelritiaRequestData {
	private String twProjectId;
	private String twDiagramId;
	private int shareLayerOption;
	private String[] layerIds;

	public String getTwProjectId() {
		return twProjectId;
	}

	public String getTwDiagramId() {
		return twDiagramId;
	}

	public int getShareLayerOption() {
		return shareLayerOption;
	}

	public String[] getLayerIds() {
		return layerIds;
	}
}
