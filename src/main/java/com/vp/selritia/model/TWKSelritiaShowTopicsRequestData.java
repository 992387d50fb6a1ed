/*
 * Request carrying latestTopicReplyAt as a long, 0 when unset.
 */
package com.vp.selritia.model;

public class TWKSelritiaShowTopicsRequestData extends TWKSelritiaRequestData {
	private long latestTopicReplyAt;

	public long getLatestTopicReplyAt() {
		return latestTopicReplyAt;
	}
}
