/*
 * Extends ChangeAssigneeResult with a sub-task array and a nullable order.
 */
package com.vp.vpserver.client.model.task.result;

import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.TaskDTO;

public class ChangeTaskPoolResult extends ChangeAssigneeResult {
	private final TaskDTO[] subTasks;

	private final Integer order;

	public ChangeTaskPoolResult(LogDTO[] logs, Integer lastReplyMember, TaskDTO[] subTasks, Integer order) {
		// super must run first, so logs and lastReplyMember are stored by the parent before this
		// class sets its own two fields.
		super(logs, lastReplyMember);
		this.subTasks = subTasks;
		this.order = order;
	}

	public TaskDTO[] getSubTasks() {
		return subTasks;
	}

	public Integer getOrder() {
		return order;
	}
}
