/*
 * Request data naming a member by int id and an upload by string id.
 */
package com.vp.task.model;

public class TWKTaskManagerRemoveUploadFileRequestData extends TWKTaskManagerRequestData {
	private int memberId;
	private String uploadId;

	public int getMemberId() {
		return memberId;
	}

	public String getUploadId() {
		return uploadId;
	}
}
