/*
 * Result reporting whether a session is valid, false until setValid.
 */
package com.vp.selritia.model;

public class TWKSelriTiaValidateSessionResultData extends TWKSelritiaResultData {
	private boolean valid;

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
