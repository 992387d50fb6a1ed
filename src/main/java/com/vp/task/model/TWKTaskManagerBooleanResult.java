/*
 * Result wrapping a Boolean that stays null until setResult is called.
 */
package com.vp.task.model;

public class TWKTaskManagerBooleanResult extends TWKTaskManagerResult {
	private Boolean result;

	public void setResult(Boolean result) {
		this.result = result;
	}
}
