/*
 * Request data holding one int parent task id, which is 0 when unset.
 */
package com.vp.task.model;

public class TWKTaskManagerShowSubTasksRequestData extends TWKTaskManagerRequestData {
	private int parentTaskId;

	public int getParentTaskId() {
		return parentTaskId;
	}
}
