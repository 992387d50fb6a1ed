/*
 * Tag with colours, sort and project filter settings, a showClosed flag, its tasks and a total
 * count.
 */
package com.vp.task.model;

public class TWKTag {
	private int id;
	private String name;
	private String description;
	private String bgColor;
	private String fgColor;
	private Integer sortBy;
	private Integer filterProjectId;
	private boolean showClosed;
	private TWKTagTask[] tasks;
	private int total;
}
