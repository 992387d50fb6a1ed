/*
 * Envelope holding one result data object, typed as the TWKSelritiaResultData base class.
 */
package com.vp.selritia.model;

public class TWKSelritiaResult {
	private TWKSelritiaResultData resultData;

	public TWKSelritiaResultData getResultData() {
		return resultData;
	}

	public void setResultData(TWKSelritiaResultData resultData) {
		this.resultData = resultData;
	}
}
