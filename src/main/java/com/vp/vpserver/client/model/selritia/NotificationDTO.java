/*
 * Notification record set entirely by the constructor; only diagramName and content can be read
 * back.
 */
package com.vp.vpserver.client.model.selritia;

public class NotificationDTO {
	private int id;
	private int type;
	private int diagramId;
	private String diagramName;
	private long updateDate;
	private boolean read;
	private int topicId;
	private String title;
	private String content;

	/**
	 * id, type and diagramId are adjacent int parameters, so a call that swaps them still
	 * compiles; updateDate is a primitive long and cannot be null.
	 */
	public NotificationDTO(int id, int type, int diagramId, String diagramName, long updateDate, boolean read, int topicId, String title, String content) {
		this.id = id;
		this.type = type;
		this.diagramId = diagramId;
		this.diagramName = diagramName;
		this.updateDate = updateDate;
		this.read = read;
		this.topicId = topicId;
		this.title = title;
		this.content = content;
	}

	public String getDiagramName() {
		return diagramName;
	}

	public String getContent() {
		return content;
	}
}
