/*
 * Result carrying notification detail as a single string.
 */
package com.vp.selritia.model;

public class TWKSelriTiaShowNotificationDetailResultData extends TWKSelritiaResultData {
	private String detail;

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
