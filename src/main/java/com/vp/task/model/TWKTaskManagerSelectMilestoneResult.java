/*
 * Result that carries the full TWKMilestone stored through setMilestone.
 */
package com.vp.task.model;

public class TWKTaskManagerSelectMilestoneResult extends TWKTaskManagerResult {
	private TWKMilestone milestone;

	public void setMilestone(TWKMilestone milestone) {
		this.milestone = milestone;
	}
}
