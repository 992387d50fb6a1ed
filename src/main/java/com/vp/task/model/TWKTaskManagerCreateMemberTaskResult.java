/*
 * Result that carries the TWKAssignedTask stored through setTask.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateMemberTaskResult extends TWKTaskManagerResult {
	private TWKAssignedTask task;

	public void setTask(TWKAssignedTask task) {
		this.task = task;
	}
}
