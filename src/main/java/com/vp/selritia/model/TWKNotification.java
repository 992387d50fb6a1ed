/*
 * Notification bean with no setters, filled field by field by DtoConverter's convert.
 */
package com.vp.selritia.model;

public class TWKNotification {
	private int id;
	private int type;
	private int diagramId;
	private String diagramName;
	private long updateDate;
	private boolean read;
	private int topicId;
	private String title;
	private String content;
}
