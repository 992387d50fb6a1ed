/*
 * Request data naming a tag by int id, with nullable sortBy and filterProjectId and no showClosed
 * flag.
 */
package com.vp.task.model;

public class TWKTaskManagerSelectTagRequestData extends TWKTaskManagerRequestData {
	private int tagId;
	private Integer sortBy;
	private Integer filterProjectId;

	public int getTagId() {
		return tagId;
	}

	public Integer getSortBy() {
		return sortBy;
	}

	public Integer getFilterProjectId() {
		return filterProjectId;
	}
}
