/*
 * Upload request carrying raw file bytes; getContent returns the array itself.
 */
package com.vp.selritia.model;

public class TWKSelritiaUploadFileRequestData extends TWKSelritiaRequestData {
	private byte[] content;

	public byte[] getContent() {
		return content;
	}
}
