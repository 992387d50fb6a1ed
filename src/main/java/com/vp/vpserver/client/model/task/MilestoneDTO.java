/*
 * Milestone snapshot built by the constructor and read through getters, holding closed and
 * non-closed task totals and a task array.
 */
package com.vp.vpserver.client.model.task;

public class MilestoneDTO {
	private int id;
	private String name;
	private int status;
	private String description;
	private int totalClosedTasks;
	private int totalNonClosedTasks;
	private TaskDTO[] tasks;

	public MilestoneDTO(int id, String name, int status, String description, int totalClosedTasks, int totalNonClosedTasks, TaskDTO[] tasks) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.description = description;
		// The totals are taken as passed, not counted from tasks, so they can differ from
		// tasks.length, unlike TagDTO, which derives its total.
		this.totalClosedTasks = totalClosedTasks;
		this.totalNonClosedTasks = totalNonClosedTasks;
		this.tasks = tasks;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public int getTotalClosedTasks() {
		return totalClosedTasks;
	}

	public int getTotalNonClosedTasks() {
		return totalNonClosedTasks;
	}

	public TaskDTO[] getTasks() {
		return tasks;
	}
}
