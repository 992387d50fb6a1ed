/*
 * Request carrying a deviceToken string, null when unset.
 */
package com.vp.selritia.model;

public class TWKSelritiaUpdateDeviceTokenRequestData extends TWKSelritiaRequestData {
	private String deviceToken;

	public String getDeviceToken() {
		return deviceToken;
	}
}
