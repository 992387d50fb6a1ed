/*
 * Base result carrying an errorMessage, null until setErrorMessage is called.
 */
package com.vp.selritia.model;

public class TWKSelritiaResultData {
	private String errorMessage;

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
