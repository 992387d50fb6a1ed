/*
 * Attachment entity for a task, recording the file name, MIME type, size, member id and creation
 * time, plus optional project, diagram and state ids, a position and size box, and a file id. The
 * organization id comes from the current context at construction. Each box value is a nullable
 * Integer, so an attachment can carry no region at all.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TmTaskAttachment {
	public TmTaskAttachment() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int taskId;

	private String name;

	private String mime;

	/**
	 * fileSize is a long, so sizes above the int range fit.
	 */
	private long fileSize;

	private int memberId;

	private long createdAt;

	private Integer projectId;

	/**
	 * A String id here, unlike the int diagram ids used by other entities in this package.
	 */
	private String diagramId;

	private String stateId;

	/**
	 * x, y, width and height are set one by one, so nothing forces them to be all null or all
	 * present together.
	 */
	private Integer x;

	private Integer y;

	private Integer width;

	private Integer height;

	private String twFileId;

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getDiagramId() {
		return diagramId;
	}

	public void setDiagramId(String diagramId) {
		this.diagramId = diagramId;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getTwFileId() {
		return twFileId;
	}

	public void setTwFileId(String twFileId) {
		this.twFileId = twFileId;
	}
}
