/*
 * One topic search hit locating topicId within diagramId and modelId.
 */
package com.vp.selritia.model;

public class TWKSearchTopicResult {
	private int topicId;
	private int diagramId;
	private String modelId;
	private String title;
}
