/*
 * Topic search hit linking an int topic id, an int diagram id, a string model id and a title, all
 * set once in the constructor.
 */
package com.vp.vpserver.client.model.selritia;

public class SearchTopicResultDTO {
	private int topicId;
	private int diagramId;
	private String modelId;
	private String title;

	public SearchTopicResultDTO(int topicId, int diagramId, String modelId, String title) {
		this.topicId = topicId;
		this.diagramId = diagramId;
		this.modelId = modelId;
		this.title = title;
	}
}
