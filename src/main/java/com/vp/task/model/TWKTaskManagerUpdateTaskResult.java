/*
 * Result carrying a TWKLog array, the last replying member, a sub-task array and an order;
 * lastReplyMember and order are boxed, so they stay null unless set.
 */
package com.vp.task.model;

public class TWKTaskManagerUpdateTaskResult extends TWKTaskManagerResult {
	private TWKLog[] log;
	private Integer lastReplyMember;
	private TWKTask[] subTasks;
	private Integer order;

	public void setLog(TWKLog[] log) {
		this.log = log;
	}

	public void setLastReplyMember(Integer lastReplyMember) {
		this.lastReplyMember = lastReplyMember;
	}

	public void setSubTasks(TWKTask[] subTasks) {
		this.subTasks = subTasks;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
