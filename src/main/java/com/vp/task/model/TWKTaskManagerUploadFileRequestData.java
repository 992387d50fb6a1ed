/*
 * Request data holding a single query id string.
 */
package com.vp.task.model;

public class TWKTaskManagerUploadFileRequestData extends TWKTaskManagerRequestData {
	private String queryId;

	public String getQueryId() {
		return queryId;
	}
}
