/*
 * Topic content text plus a mark index and an x, y position; content can be both read and written,
 * the mark fields only written.
 */
package com.vp.vpserver.client.model.selritia;

public class TopicContentDTO {
	private String content;
	private int markIndex;
	private int markX;
	private int markY;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMarkIndex(int markIndex) {
		this.markIndex = markIndex;
	}

	public void setMarkX(int markX) {
		this.markX = markX;
	}

	public void setMarkY(int markY) {
		this.markY = markY;
	}
}
