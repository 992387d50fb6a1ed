/*
 * Request data holding one int task id, which is 0 when unset.
 */
package com.vp.task.model;

public class TWKTaskManagerShowAttachmentsRequestData extends TWKTaskManagerRequestData {
	private int taskId;

	public int getTaskId() {
		return taskId;
	}
}
