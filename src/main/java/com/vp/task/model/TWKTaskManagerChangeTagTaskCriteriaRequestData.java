/*
 * Request data giving a tag id and its listing criteria; sortBy and filterProjectId are boxed and
 * may be null, while showClosed defaults to false.
 */
package com.vp.task.model;

public class TWKTaskManagerChangeTagTaskCriteriaRequestData extends TWKTaskManagerRequestData {
	private int tagId;
	private Integer sortBy;
	private Integer filterProjectId;
	private boolean showClosed;

	public int getTagId() {
		return tagId;
	}

	public Integer getSortBy() {
		return sortBy;
	}

	public Integer getFilterProjectId() {
		return filterProjectId;
	}

	public boolean isShowClosed() {
		return showClosed;
	}
}
