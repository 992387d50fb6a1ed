/*
 * Repeat settings held as nullable type, weekday, day and month values.
 */
package com.vp.task.model;

public class TWKRepeativeSetting {
	private Integer type;
	private Integer weekday;
	private Integer day;
	private Integer month;
}
