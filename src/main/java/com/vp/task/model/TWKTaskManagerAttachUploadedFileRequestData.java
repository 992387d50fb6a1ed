/*
 * Request attaching an uploaded file to taskId. attachmentUploadId names the upload, and
 * attachmentName and attachmentMime describe it. projectId, diagramId, stateId, twFileId and
 * diagramBounds place it on a diagram, and projectId may be null.
 */
package com.vp.task.model;

import java.awt.Rectangle;

public class TWKTaskManagerAttachUploadedFileRequestData extends TWKTaskManagerRequestData {
	private int taskId;
	private Rectangle diagramBounds;
	private String attachmentName;
	private String attachmentMime;
	private String attachmentUploadId;
	private Integer projectId;
	private String diagramId;
	private String stateId;
	private String twFileId;

	public int getTaskId() {
		return taskId;
	}

	/**
	 * Returns the mutable java.awt.Rectangle itself, so a caller's changes alter the request.
	 */
	public Rectangle getDiagramBounds() {
		return diagramBounds;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public String getAttachmentMime() {
		return attachmentMime;
	}

	public String getAttachmentUploadId() {
		return attachmentUploadId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public String getDiagramId() {
		return diagramId;
	}

	public String getStateId() {
		return stateId;
	}

	public String getTwFileId() {
		return twFileId;
	}
}
