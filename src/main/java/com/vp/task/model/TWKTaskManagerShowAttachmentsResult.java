/*
 * Result holding a TWKTaskAttachment array; the setter keeps the caller's array reference rather
 * than a copy.
 */
package com.vp.task.model;

public class TWKTaskManagerShowAttachmentsResult extends TWKTaskManagerResult {
	private TWKTaskAttachment[] taskAttachments;

	public void setTaskAttachments(TWKTaskAttachment[] taskAttachments) {
		this.taskAttachments = taskAttachments;
	}
}
