/*
 * Result recording a success flag, which stays false until setSuccess is called.
 */
package com.vp.task.model;

public class TWKTaskManagerCloseMilestoneResult extends TWKTaskManagerResult {
	private boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
