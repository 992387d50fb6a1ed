/*
 * Result that carries the TWKInbox stored through setInbox.
 */
package com.vp.task.model;

public class TWKTaskManagerShowInboxResult extends TWKTaskManagerResult {
	private TWKInbox inbox;

	public void setInbox(TWKInbox inbox) {
		this.inbox = inbox;
	}
}
