/*
 * Persistent record of a search phrase entered by a user id, together with the time of the search
 * as a long, tagged with the current organization at construction; the phrase and the time can be
 * read back.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class SelriTiaSearchHistory {
	public SelriTiaSearchHistory() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int userId;

	private String phrase;

	private long searchedAt;

	public void setUserId(int value) {
		this.userId = value;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String value) {
		this.phrase = value;
	}

	public long getSearchedAt() {
		return searchedAt;
	}

	public void setSearchedAt(long value) {
		this.searchedAt = value;
	}
}
