/*
 * Tag record per organisation, found by tagId, with a name, a short type and a set of tagged web
 * objects exposed as a typed ORMSet.
 */
package com.vp.vpserver.server.model;

import org.orm.util.ORMSet;

import app.cloud.CloudContext;

public class WebTag {
	public WebTag() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int tagId;

	private String name;

	private short type;

	private java.util.Set ORM_Objects = new java.util.HashSet();

	/**
	 * The supplier reads ORM_Objects when called, so the typed view follows that field rather than
	 * the HashSet it starts with.
	 */
	public final ORMSet<TaggedWebObject> objects = new ORMSet<TaggedWebObject>(() -> ORM_Objects, null, 0, TaggedWebObject.class);

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}
}
