/*
 * Result that carries the TWKTask stored through setTask.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateSubTaskResult extends TWKTaskManagerResult {
	private TWKTask task;

	public void setTask(TWKTask task) {
		this.task = task;
	}
}
