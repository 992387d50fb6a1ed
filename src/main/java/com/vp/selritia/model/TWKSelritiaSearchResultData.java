/*
 * Search result holding a page of topic hits plus hasMore, which stays false until
 * setHasMore(true).
 */
package com.vp.selritia.model;

public class TWKSelritiaSearchResultData extends TWKSelritiaResultData {
	private TWKSearchTopicResult[] topics;
	private boolean hasMore;

	public void setTopics(TWKSearchTopicResult[] topics) {
		this.topics = topics;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
