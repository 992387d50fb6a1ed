/*
 * Pairs a log array with a nullable last reply member id in final fields, and serves as the base
 * of ChangeTaskPoolResult.
 */
package com.vp.vpserver.client.model.task.result;

import com.vp.vpserver.client.model.task.LogDTO;

public class ChangeAssigneeResult {
	private final LogDTO[] logs;

	private final Integer lastReplyMember;

	public ChangeAssigneeResult(LogDTO[] logs, Integer lastReplyMember) {
		this.logs = logs;
		this.lastReplyMember = lastReplyMember;
	}

	public LogDTO[] getLogs() {
		return logs;
	}

	public Integer getLastReplyMember() {
		return lastReplyMember;
	}
}
