/*
 * Result with a typed List of TWKTask, unlike the raw lists in the search and tag-task results.
 */
package com.vp.task.model;

import java.util.List;

public class TWKTaskManagerTasksResult extends TWKTaskManagerResult {
	private List<TWKTask> tasks;

	public void setTasks(List<TWKTask> tasks) {
		this.tasks = tasks;
	}
}
