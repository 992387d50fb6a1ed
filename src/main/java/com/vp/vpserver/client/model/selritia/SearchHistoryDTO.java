/*
 * Search phrase paired with the long time at which it was searched, both set in the constructor.
 */
package com.vp.vpserver.client.model.selritia;

public class SearchHistoryDTO {
	private String phrase;
	private long searchedAt;

	public SearchHistoryDTO(String phrase, long searchedAt) {
		this.phrase = phrase;
		this.searchedAt = searchedAt;
	}
}
