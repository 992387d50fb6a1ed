/*
 * Request data for editing a tag: an int tagId and an int type, plus name, description and two
 * color strings, each of which may be null.
 */
package com.vp.task.model;

public class TWKTaskManagerUpdateTagRequestData extends TWKTaskManagerRequestData {
	private int tagId;
	private int type;
	private String name;
	private String description;
	private String bgColor;
	private String fgColor;

	public int getTagId() {
		return tagId;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getFgColor() {
		return fgColor;
	}
}
