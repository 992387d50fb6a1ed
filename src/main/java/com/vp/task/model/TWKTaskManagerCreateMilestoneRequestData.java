/*
 * Request data with the int id of a project and a name string.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateMilestoneRequestData extends TWKTaskManagerRequestData {
	private int projectId;
	private String name;

	public int getProjectId() {
		return projectId;
	}

	public String getName() {
		return name;
	}
}
