/*
 * Request setting remind-me days for taskId, where days is a nullable Integer.
 */
package com.vp.task.model;

public class TWKTaskManagerChangeRemindMeBeforeRequestData extends TWKTaskManagerRequestData {
	private int taskId;
	private Integer days;

	public int getTaskId() {
		return taskId;
	}

	public Integer getDays() {
		return days;
	}
}
