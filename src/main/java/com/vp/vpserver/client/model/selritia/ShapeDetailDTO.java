/*
 * Shape data with a name, type, documentation and integer bounds, of which only modelId is
 * readable here.
 */
package com.vp.vpserver.client.model.selritia;

public class ShapeDetailDTO {
	private String modelId;
	private String name;
	private String type;
	private String documentation;
	private int x;
	private int y;
	private int width;
	private int height;

	public String getModelId() {
		return modelId;
	}
}
