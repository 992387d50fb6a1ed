/*
 * Tag entity with an owner id, name, description, two colors and the display settings sortBy,
 * filterProjectId and showClosed, plus a raw set of tasks; the organization comes from the current
 * context at construction.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import app.cloud.CloudContext;

public class TmTag {
	public TmTag() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String name;

	private int ownerId;

	private String description;

	/**
	 * Colors are stored as free strings, and no format is checked here.
	 */
	private String bgColor;

	private String fgColor;

	/**
	 * sortBy and filterProjectId are boxed, so either can be null, unlike the primitive
	 * showClosed.
	 */
	private Integer sortBy;

	private Integer filterProjectId;

	private boolean showClosed;

	/**
	 * Raw Set initialized to an empty HashSet, so it is not null before anything assigns it.
	 */
	private Set ORM_Tasks = new HashSet();

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getFgColor() {
		return fgColor;
	}

	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}

	public Integer getSortBy() {
		return sortBy;
	}

	public void setSortBy(Integer sortBy) {
		this.sortBy = sortBy;
	}

	public Integer getFilterProjectId() {
		return filterProjectId;
	}

	public void setFilterProjectId(Integer filterProjectId) {
		this.filterProjectId = filterProjectId;
	}

	public boolean getShowClosed() {
		return showClosed;
	}

	public void setShowClosed(boolean showClosed) {
		this.showClosed = showClosed;
	}
}
