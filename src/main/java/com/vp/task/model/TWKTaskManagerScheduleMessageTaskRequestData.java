/*
 * Request data with a message id and a schedule type, both boxed, so either may be null.
 */
package com.vp.task.model;

public class TWKTaskManagerScheduleMessageTaskRequestData extends TWKTaskManagerRequestData {
	private Integer messageId;
	private Integer scheduleType;

	public Integer getMessageId() {
		return messageId;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}
}
