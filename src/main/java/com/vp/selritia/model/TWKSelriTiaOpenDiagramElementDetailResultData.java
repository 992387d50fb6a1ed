/*
 * Result wrapping one TWKShapeDetail, null until setShapeDetail is called.
 */
package com.vp.selritia.model;

public class TWKSelriTiaOpenDiagramElementDetailResultData extends TWKSelritiaResultData {
	private TWKShapeDetail shapeDetail;

	public void setShapeDetail(TWKShapeDetail shapeDetail) {
		this.shapeDetail = shapeDetail;
	}
}
