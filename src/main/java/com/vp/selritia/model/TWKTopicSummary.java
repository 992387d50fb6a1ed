/*
 * Topic summary with replyCount and lastReplyAt, filled by DtoConverter.
 */
package com.vp.selritia.model;

public class TWKTopicSummary {
	private int topicId;
	private int diagramId;
	private String modelId;
	private String title;
	private int replyCount;
	private long lastReplyAt;
}
