/*
 * Result holding topic summaries for the selected element, set via setTopicSummaries.
 */
package com.vp.selritia.model;

public class TWKSelriTiaSelectDiagramElementResultData extends TWKSelritiaResultData {
	private TWKTopicSummary[] topicSummaries;

	public void setTopicSummaries(TWKTopicSummary[] topicSummaries) {
		this.topicSummaries = topicSummaries;
	}
}
