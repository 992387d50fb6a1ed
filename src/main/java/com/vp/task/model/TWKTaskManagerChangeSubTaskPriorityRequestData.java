/*
 * Request data naming a task, an array of task ids and a nullable beforeTaskId; nothing here
 * assigns them, so unset values stay 0 or null.
 */
package com.vp.task.model;

public class TWKTaskManagerChangeSubTaskPriorityRequestData extends TWKTaskManagerRequestData {
	private int taskId;
	private int[] taskIds;
	private Integer beforeTaskId;

	public int getTaskId() {
		return taskId;
	}

	public int[] getTaskIds() {
		return taskIds;
	}

	public Integer getBeforeTaskId() {
		return beforeTaskId;
	}
}
