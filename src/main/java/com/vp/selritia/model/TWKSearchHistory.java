package com.vp.selritia.model;

public class TWKSearchHistory {
	private String phrase;
	private long searchedAt;

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public void setSearchedAt(long searchedAt) {
		this.searchedAt = searchedAt;
	}
}
