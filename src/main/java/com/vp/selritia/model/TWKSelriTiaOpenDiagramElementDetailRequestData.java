/*
 * Request naming one element by modelId; it has a getter only, so the field is filled
 * reflectively.
 */
package com.vp.selritia.model;

public class TWKSelriTiaOpenDiagramElementDetailRequestData extends TWKSelritiaRequestData {
	private String modelId;

	public String getModelId() {
		return modelId;
	}
}
