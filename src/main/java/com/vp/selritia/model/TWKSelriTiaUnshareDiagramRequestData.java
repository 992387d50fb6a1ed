/*
 * Like the share request, but it names a single twDiagramId rather than an array and carries no
 * note; userIds lists the users.
 */
package com.vp.selritia.model;

public class TWKSelriTiaUnshareDiagramRequestData extends TWKSelritiaRequestData {
	private String twProjectId;
	private String twDiagramId;
	private String wireframeStateId;
	private int[] userIds;

	public String getTwProjectId() {
		return twProjectId;
	}

	public String getTwDiagramId() {
		return twDiagramId;
	}

	public String getWireframeStateId() {
		return wireframeStateId;
	}

	public int[] getUserIds() {
		return userIds;
	}
}
