/*
 * Result reporting whether the device token was updated.
 */
package com.vp.selritia.model;

public class TWKSelritiaUpdateDeviceTokenResultData extends TWKSelritiaResultData {
	private boolean updated;

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
}
