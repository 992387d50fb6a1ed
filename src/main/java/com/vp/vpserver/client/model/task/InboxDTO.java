/*
 * Inbox holding the array of messages passed to its constructor.
 */
package com.vp.vpserver.client.model.task;

public class InboxDTO {
	private InboxMessageDTO[] messages;

	public InboxDTO(InboxMessageDTO[] messages) {
		this.messages = messages;
	}
}
