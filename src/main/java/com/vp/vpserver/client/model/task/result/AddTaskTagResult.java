/*
 * Pair of a new tag lookup and a log array, both held in final fields, though the array's elements
 * can still be changed.
 */
package com.vp.vpserver.client.model.task.result;

import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.TagLookupDTO;

public class AddTaskTagResult {
	private final TagLookupDTO newTag;

	private final LogDTO[] logs;

	public AddTaskTagResult(TagLookupDTO newTag, LogDTO[] logs) {
		this.newTag = newTag;
		this.logs = logs;
	}

	public TagLookupDTO getNewTag() {
		return newTag;
	}

	public LogDTO[] getLogs() {
		return logs;
	}
}
