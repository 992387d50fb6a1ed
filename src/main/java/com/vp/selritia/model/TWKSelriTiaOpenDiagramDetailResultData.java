/*
 * Result wrapping one TWKDiagramDetail; the field stays null until setDiagramDetail is called.
 */
package com.vp.selritia.model;

public class TWKSelriTiaOpenDiagramDetailResultData extends TWKSelritiaResultData {
	private TWKDiagramDetail diagramDetail;

	public void setDiagramDetail(TWKDiagramDetail diagramDetail) {
		this.diagramDetail = diagramDetail;
	}
}
