package com.vp.vpserver.client.model.task;

public class MilestoneDTO {
	private int id;
	private String name;
	private int status;
	private String description;
	private int totalClosedTasks;
	private int totalNonClosedTasks;
	private TaskDTO[] tasks;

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
