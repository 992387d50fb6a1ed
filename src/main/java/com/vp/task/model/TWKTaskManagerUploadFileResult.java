/*
 * Result carrying the upload id string stored through setUploadId.
 */
package com.vp.task.model;

public class TWKTaskManagerUploadFileResult extends TWKTaskManagerResult {
	private String uploadId;

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}
}
