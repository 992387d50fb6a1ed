/*
 * Topic text plus a mark given by markIndex and the markX, markY coordinates; the int fields read
 * 0 when unset.
 */
package com.vp.selritia.model;

public class TWKTopicContent {
	private String content;
	private int markIndex;
	private int markX;
	private int markY;

	public String getContent() {
		return content;
	}

	public int getMarkIndex() {
		return markIndex;
	}

	public int getMarkX() {
		return markX;
	}

	public int getMarkY() {
		return markY;
	}
}
