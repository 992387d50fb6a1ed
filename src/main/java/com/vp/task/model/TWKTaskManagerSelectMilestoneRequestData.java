/*
 * Request data naming a milestone by int id, with a sortBy that may be null.
 */
package com.vp.task.model;

public class TWKTaskManagerSelectMilestoneRequestData extends TWKTaskManagerRequestData {
	private int milestoneId;
	private Integer sortBy;

	public int getMilestoneId() {
		return milestoneId;
	}

	public Integer getSortBy() {
		return sortBy;
	}
}
