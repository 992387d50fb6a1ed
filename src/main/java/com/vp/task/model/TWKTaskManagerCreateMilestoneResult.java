/*
 * Result that carries a TWKMilestoneLookup, stored through setMilestone, rather than a full
 * TWKMilestone.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateMilestoneResult extends TWKTaskManagerResult {
	private TWKMilestoneLookup milestone;

	public void setMilestone(TWKMilestoneLookup milestone) {
		this.milestone = milestone;
	}
}
