/*
 * Request to share diagrams: twDiagramIds lists them under twProjectId and wireframeStateId, with
 * userIds and a note. Only getters exist, so each field stays null unless set reflectively.
 */
package com.vp.selritia.model;

public class TWKSelriTiaShareDiagramRequestData extends TWKSelritiaRequestData {
	private String twProjectId;
	private String[] twDiagramIds;
	private String wireframeStateId;
	private int[] userIds;
	private String note;

	public String getTwProjectId() {
		return twProjectId;
	}

	public String[] getTwDiagramIds() {
		return twDiagramIds;
	}

	public String getWireframeStateId() {
		return wireframeStateId;
	}

	public int[] getUserIds() {
		return userIds;
	}

	public String getNote() {
		return note;
	}
}
