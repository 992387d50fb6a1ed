/*
 * Envelope holding one request data object, typed as the TWKSelritiaRequestData base class.
 */
package com.vp.selritia.model;

public class TWKSelritiaRequest {
	private TWKSelritiaRequestData requestData;

	public TWKSelritiaRequestData getRequestData() {
		return requestData;
	}

	public void setRequestData(TWKSelritiaRequestData requestData) {
		this.requestData = requestData;
	}
}
