/*
 * Repeat setting of type, weekday, day and month, all boxed so each may stay null independently;
 * the fields are only written here.
 */
package com.vp.vpserver.client.model.task;

public class RepeativeSettingDTO {
	private Integer type;
	private Integer weekday;
	private Integer day;
	private Integer month;

	public void setType(Integer type) {
		this.type = type;
	}

	public void setWeekday(Integer weekday) {
		this.weekday = weekday;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}
}
