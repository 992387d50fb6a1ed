/*
 * Request to open a diagram by numeric diagramId and by projectTwId, diagramTwId and
 * wireframeStateID, along with latestTopicReplyAt.
 */
package com.vp.selritia.model;

public class TWKSelritiaOpenDiagramRequestData extends TWKSelritiaRequestData {
	private int diagramId;
	private String projectTwId;
	private String diagramTwId;
	private String wireframeStateID;
	/**
	 * Defaults to true, so getIsTrunk reports trunk unless the field is explicitly set to false.
	 */
	private boolean isTrunk = true;
	private long latestTopicReplyAt;

	public int getDiagramId() {
		return diagramId;
	}

	public String getProjectTwId() {
		return projectTwId;
	}

	public String getDiagramTwId() {
		return diagramTwId;
	}

	public String getWireframeStateID() {
		return wireframeStateID;
	}

	public boolean getIsTrunk() {
		return isTrunk;
	}

	public long getLatestTopicReplyAt() {
		return latestTopicReplyAt;
	}
}
