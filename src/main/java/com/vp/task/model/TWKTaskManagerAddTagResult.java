/*
 * Add-tag result holding the new TWKTagLookup and an array of log entries.
 */
package com.vp.task.model;

public class TWKTaskManagerAddTagResult extends TWKTaskManagerResult {
	private TWKTagLookup newTag;
	private TWKLog[] log;

	public void setNewTag(TWKTagLookup newTag) {
		this.newTag = newTag;
	}

	public void setLog(TWKLog[] log) {
		this.log = log;
	}
}
