/*
 * Result holding TWKTopicSummary entries set through setTopics.
 */
package com.vp.selritia.model;

public class TWKSelritiaShowTopicsResultData extends TWKSelritiaResultData {
	private TWKTopicSummary[] topics;

	public void setTopics(TWKTopicSummary[] topics) {
		this.topics = topics;
	}
}
