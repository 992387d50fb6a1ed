/*
 * Search result page: an array of topic hits and a hasMore flag that the constructor takes as
 * given rather than deriving from the array.
 */
package com.vp.vpserver.client.model.selritia;

public class SearchResultDTO {
	private SearchTopicResultDTO[] topics;
	private boolean hasMore;

	public SearchResultDTO(SearchTopicResultDTO[] topics, boolean hasMore) {
		this.topics = topics;
		this.hasMore = hasMore;
	}

	public SearchTopicResultDTO[] getTopics() {
		return topics;
	}

	public boolean isHasMore() {
		return hasMore;
	}
}
