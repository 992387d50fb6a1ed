/*
 * Summary pairing the numeric diagramId with projectTwId, diagramTwId, wireframeStateId and a
 * trunk flag.
 */
package com.vp.selritia.model;

public class TWKDiagramSummary {
	private int diagramId;
	private String name;
	private String projectTwId;
	private String diagramTwId;
	private String wireframeStateId;
	private boolean trunk;
}
