/*
 * Attachment metadata with an optional diagram location: projectId, diagramId, stateId and a
 * nullable x, y, width, height box.
 */
package com.vp.task.model;

public class TWKTaskAttachment {
	private int id;
	private String name;
	private String mime;
	private long size;
	private int memberId;
	private long date;
	private Integer projectId;
	private String diagramId;
	private String stateId;
	private Integer x;
	private Integer y;
	private Integer width;
	private Integer height;
	private String twFileId;
}
