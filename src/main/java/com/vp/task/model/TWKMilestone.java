/*
 * Milestone bean filled entirely through setters: id, name, int status, description, closed and
 * non-closed task counts, and the task list. The counts are stored apart from tasks, so nothing
 * keeps them equal to the list, and setTasks keeps the caller's list without copying it.
 */
package com.vp.task.model;

import java.util.List;

public class TWKMilestone {
	private int id;
	private String name;
	private int status;
	private String description;
	private int totalClosedTasks;
	private int totalNonClosedTasks;
	private List<TWKTask> tasks;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTotalClosedTasks(int totalClosedTasks) {
		this.totalClosedTasks = totalClosedTasks;
	}

	public void setTotalNonClosedTasks(int totalNonClosedTasks) {
		this.totalNonClosedTasks = totalNonClosedTasks;
	}

	public void setTasks(List<TWKTask> tasks) {
		this.tasks = tasks;
	}
}
