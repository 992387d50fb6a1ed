/*
 * Inbox message set in the constructor; date is a primitive long that always has a value, while
 * readAt and scheduleType are boxed and can be null.
 */
package com.vp.vpserver.client.model.task;

public class InboxMessageDTO {
	private int id;
	private int taskId;
	private int fromMemberId;
	private String content;
	private long date;
	private Long readAt;
	private Integer scheduleType;

	public InboxMessageDTO(int id, int taskId, int fromMemberId, String content, long date, Long readAt, Integer scheduleType) {
		this.id = id;
		this.taskId = taskId;
		this.fromMemberId = fromMemberId;
		this.content = content;
		this.date = date;
		this.readAt = readAt;
		this.scheduleType = scheduleType;
	}
}
