/*
 * Request selecting one diagram element by modelId, read through getModelId.
 */
package com.vp.selritia.model;

public class TWKSelriTiaSelectDiagramElementRequestData extends TWKSelritiaRequestData {
	private String modelId;

	public String getModelId() {
		return modelId;
	}
}
