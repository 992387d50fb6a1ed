/*
 * Request changing a task's repeat setting. Type, weekday, day and month are nullable Integers
 * with the same names and types as TWKRepeativeSetting's fields, so any of them can be null.
 */
package com.vp.task.model;

public class TWKTaskManagerChangeRepeativeSettingRequestData extends TWKTaskManagerRequestData {
	private int taskId;
	private Integer type;
	private Integer weekday;
	private Integer day;
	private Integer month;

	public int getTaskId() {
		return taskId;
	}

	public Integer getType() {
		return type;
	}

	public Integer getWeekday() {
		return weekday;
	}

	public Integer getDay() {
		return day;
	}

	public Integer getMonth() {
		return month;
	}
}
