/*
 * Tag with display fields, list criteria and its task array, all set in one constructor call.
 */
package com.vp.vpserver.client.model.task;

public class TagDTO {
	private int id;
	private String name;
	private String description;
	private String bgColor;
	private String fgColor;
	private Integer sortBy;
	private Integer filterProjectId;
	private boolean showClosed;
	private TagTaskDTO[] tasks;
	private int total;

	public TagDTO(int id, String name, String description, String bgColor, String fgColor, Integer sortBy, Integer filterProjectId,
			boolean showClosed, TagTaskDTO[] tasks) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		this.sortBy = sortBy;
		this.filterProjectId = filterProjectId;
		this.showClosed = showClosed;
		this.tasks = tasks;
		// total comes from tasks.length, so tasks must be non-null or a NullPointerException is
		// thrown; for example, three tasks give a total of 3.
		this.total = tasks.length;
	}
}
