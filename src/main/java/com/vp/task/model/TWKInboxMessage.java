/*
 * Inbox message whose nullable readAt and scheduleType stay null when absent.
 */
package com.vp.task.model;

public class TWKInboxMessage {
	private int id;
	private int taskId;
	private int fromMemberId;
	private String content;
	private long date;
	private Long readAt;
	private Integer scheduleType;
}
