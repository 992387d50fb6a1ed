/*
 * Request data that names one task by its int id.
 */
package com.vp.task.model;

public class TWKTaskManagerSelectTaskRequestData extends TWKTaskManagerRequestData {
	private int taskId;

	public int getTaskId() {
		return taskId;
	}
}
