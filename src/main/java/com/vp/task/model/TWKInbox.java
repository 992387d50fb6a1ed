/*
 * Inbox wrapping a TWKInboxMessage array, filled by DtoConverter.toInbox.
 */
package com.vp.task.model;

public class TWKInbox {
	private TWKInboxMessage[] messages;
}
