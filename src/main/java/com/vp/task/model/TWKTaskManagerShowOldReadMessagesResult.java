/*
 * Result with a raw List of inbox messages, so element types are not checked at compile time.
 */
package com.vp.task.model;

import java.util.List;

public class TWKTaskManagerShowOldReadMessagesResult extends TWKTaskManagerResult {
	private List inboxMessages;

	public void setInboxMessages(List inboxMessages) {
		this.inboxMessages = inboxMessages;
	}
}
