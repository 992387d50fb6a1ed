/*
 * Request changing the status of milestoneId to an int status value.
 */
package com.vp.task.model;

public class TWKTaskManagerChangeMilestoneStatusRequestData extends TWKTaskManagerRequestData {
	private int milestoneId;
	private int status;

	public int getMilestoneId() {
		return milestoneId;
	}

	public int getStatus() {
		return status;
	}
}
