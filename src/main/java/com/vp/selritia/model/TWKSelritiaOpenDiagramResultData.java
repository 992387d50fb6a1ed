/*
 * Result wrapping the opened TWKDiagram, set through setDiagram.
 */
package com.vp.selritia.model;

public class TWKSelritiaOpenDiagramResultData extends TWKSelritiaResultData {
	private TWKDiagram diagram;

	public void setDiagram(TWKDiagram diagram) {
		this.diagram = diagram;
	}
}
