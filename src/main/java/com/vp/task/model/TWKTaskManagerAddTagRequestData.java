/*
 * Request adding the tag named by a string to taskId.
 */
package com.vp.task.model;

public class TWKTaskManagerAddTagRequestData extends TWKTaskManagerRequestData {
	private int taskId;
	private String tag;

	public int getTaskId() {
		return taskId;
	}

	public String getTag() {
		return tag;
	}
}
