/*
 * Base that the result classes extend; errorMessage stays null until setErrorMessage stores one.
 */
package com.vp.task.model;

public class TWKTaskManagerResult {
	private String errorMessage;

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
