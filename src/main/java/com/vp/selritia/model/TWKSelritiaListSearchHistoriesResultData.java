/*
 * Result holding search history entries, set as one array through setSearchHistories.
 */
package com.vp.selritia.model;

public class TWKSelritiaListSearchHistoriesResultData extends TWKSelritiaResultData {
	private TWKSearchHistory[] searchHistories;

	public void setSearchHistories(TWKSearchHistory[] searchHistories) {
		this.searchHistories = searchHistories;
	}
}
