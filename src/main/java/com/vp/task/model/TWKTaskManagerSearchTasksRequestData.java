/*
 * Search criteria in which every field is a reference type, so any criterion can be null: a word,
 * tag, member, project and milestone id arrays, a closed flag, a due-day window, period bounds and
 * a sort order.
 */
package com.vp.task.model;

public class TWKTaskManagerSearchTasksRequestData extends TWKTaskManagerRequestData {
	private String word;
	private int[] tagIds;
	private int[] memberIds;
	private int[] projectIds;
	private int[] milestoneIds;
	/**
	 * A Boolean here, unlike the primitive boolean in
	 * TWKTaskManagerChangeTagTaskCriteriaRequestData, so an unset value reads as null rather than
	 * false.
	 */
	private Boolean showClosed;
	private Integer withinDueDays;
	private Long periodFrom;
	private Long periodTo;
	private Integer sortBy;

	public String getWord() {
		return word;
	}

	/**
	 * The array getters hand back the stored arrays themselves, so changing an element changes
	 * this request.
	 */
	public int[] getTagIds() {
		return tagIds;
	}

	public int[] getMemberIds() {
		return memberIds;
	}

	public int[] getProjectIds() {
		return projectIds;
	}

	public int[] getMilestoneIds() {
		return milestoneIds;
	}

	public Boolean getShowClosed() {
		return showClosed;
	}

	public Integer getWithinDueDays() {
		return withinDueDays;
	}

	public Long getPeriodFrom() {
		return periodFrom;
	}

	public Long getPeriodTo() {
		return periodTo;
	}

	public Integer getSortBy() {
		return sortBy;
	}
}
