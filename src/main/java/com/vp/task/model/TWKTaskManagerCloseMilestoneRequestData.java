/*
 * Request data that names one milestone by its int id.
 */
package com.vp.task.model;

public class TWKTaskManagerCloseMilestoneRequestData extends TWKTaskManagerRequestData {
	private int milestoneId;

	public int getMilestoneId() {
		return milestoneId;
	}
}
