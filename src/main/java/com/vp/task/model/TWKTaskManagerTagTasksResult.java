/*
 * Result with a raw List of tasks and a separately set total, which need not match the list size.
 */
package com.vp.task.model;

import java.util.List;

public class TWKTaskManagerTagTasksResult extends TWKTaskManagerResult {
	private List tasks;
	private int total;

	public void setTasks(List tasks) {
		this.tasks = tasks;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
