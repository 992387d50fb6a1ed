/*
 * Request to reply to topicId with TWKTopicContent, an uploadId and notifyUserIds; the array is
 * returned as is, not copied.
 */
package com.vp.selritia.model;

public class TWKSelritiaReplyTopicRequestData extends TWKSelritiaRequestData {
	private int topicId;
	private TWKTopicContent content;
	private String uploadId;
	private int[] notifyUserIds;

	public int getTopicId() {
		return topicId;
	}

	public TWKTopicContent getContent() {
		return content;
	}

	public String getUploadId() {
		return uploadId;
	}

	public int[] getNotifyUserIds() {
		return notifyUserIds;
	}
}
