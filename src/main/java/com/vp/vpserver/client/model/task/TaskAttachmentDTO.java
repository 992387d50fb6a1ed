/*
 * Attachment data filled only through setters: name, mime type, long size, member id and date,
 * plus a project id, diagram and state ids, x, y, width, height and a file id string.
 */
package com.vp.vpserver.client.model.task;

public class TaskAttachmentDTO {
	private int id;
	private String name;
	private String mime;
	private long size;
	private int memberId;
	private long date;
	/**
	 * projectId and the four geometry fields are boxed, so each may be null independently of the
	 * others.
	 */
	private Integer projectId;
	/**
	 * diagramId is a String here, unlike the int diagramId used by the diagram DTOs.
	 */
	private String diagramId;
	private String stateId;
	private Integer x;
	private Integer y;
	private Integer width;
	private Integer height;
	private String twFileId;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public void setDiagramId(String diagramId) {
		this.diagramId = diagramId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setTwFileId(String twFileId) {
		this.twFileId = twFileId;
	}
}
