/*
 * Result reporting success of the offline request, false until setSuccess.
 */
package com.vp.selritia.model;

public class TWKSelritiaOfflineResultData extends TWKSelritiaResultData {
	private boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
