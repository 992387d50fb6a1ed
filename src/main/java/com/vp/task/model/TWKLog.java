/*
 * Task log entry with action, value and a long date, without accessors.
 */
package com.vp.task.model;

public class TWKLog {
	private int id;
	private int taskId;
	private int memberId;
	private String action;
	private String value;
	private long date;
}
