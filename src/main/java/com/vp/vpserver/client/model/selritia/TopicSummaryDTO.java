/*
 * Topic summary set in the constructor: int ids, a string model id, a title, a reply count and the
 * long time of the last reply.
 */
package com.vp.vpserver.client.model.selritia;

public class TopicSummaryDTO {
	private int topicId;
	private int diagramId;
	private String modelId;
	private String title;
	private int replyCount;
	private long lastReplyAt;

	public TopicSummaryDTO(int topicId, int diagramId, String modelId, String title, int replyCount, long lastReplyAt) {
		this.topicId = topicId;
		this.diagramId = diagramId;
		this.modelId = modelId;
		this.title = title;
		this.replyCount = replyCount;
		this.lastReplyAt = lastReplyAt;
	}
}
