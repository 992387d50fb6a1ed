/*
 * Result holding TWKDiagramSummary entries for shared diagrams, set in one array.
 */
package com.vp.selritia.model;

public class TWKSelritiaListSharedDiagramsResultData extends TWKSelritiaResultData {
	private TWKDiagramSummary[] diagramsSummary;

	public void setDiagramsSummary(TWKDiagramSummary[] diagramsSummary) {
		this.diagramsSummary = diagramsSummary;
	}
}
