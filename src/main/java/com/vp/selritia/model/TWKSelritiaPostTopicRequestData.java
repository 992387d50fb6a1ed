/*
 * Request to post a topic on diagramId at element modelId, with a title, structured
 * TWKTopicContent and an uploadId; each field is read only through getters.
 */
package com.vp.selritia.model;

public class TWKSelritiaPostTopicRequestData extends TWKSelritiaRequestData {
	private int diagramId;
	private String modelId;
	private String title;
	private TWKTopicContent content;
	private String uploadId;

	public int getDiagramId() {
		return diagramId;
	}

	public String getModelId() {
		return modelId;
	}

	public String getTitle() {
		return title;
	}

	public TWKTopicContent getContent() {
		return content;
	}

	public String getUploadId() {
		return uploadId;
	}
}
