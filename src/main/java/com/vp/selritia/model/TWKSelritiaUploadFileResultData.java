/*
 * Result carrying an uploadId string set through setUploadId.
 */
package com.vp.selritia.model;

public class TWKSelritiaUploadFileResultData extends TWKSelritiaResultData {
	private String uploadId;

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}
}
