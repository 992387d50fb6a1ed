/*
 * Base task bean whose nullable Integer and Long fields tell an absent value apart from a
 * primitive 0.
 */
package com.vp.task.model;

public class TWKTask {
	private int id;
	private String subject;
	private Integer assigneeId;
	private Long dueDate;
	private boolean closed;
	private Integer projectId;
	private Integer milestoneId;
	private Integer parentId;
	private int priority;
}
