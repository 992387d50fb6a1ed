/*
 * Persistent published diagram with its ids, project and branch links, layer sharing option,
 * thumbnail state and content, tagged with the current organization at construction. Two typed
 * ORMSet views, layers and watchedBy, wrap raw sets through lambdas that read the fields each time
 * they are used.
 */
package com.vp.vpserver.server.model;

import org.orm.util.ORMSet;

import app.cloud.CloudContext;

public class TWPublishDiagram {
	public TWPublishDiagram() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int diagramId;

	private String name;

	private String vpId;

	private String vpWireframeStateId;

	/**
	 * Kept as a plain number next to the project link; setProjectId changes only this number, not
	 * project.
	 */
	private int projectId;

	/**
	 * Boxed, so a published diagram can have no branch id.
	 */
	private Integer branchId;

	private TWProject project;

	private TWBranch branch;

	private int shareLayerOption;

	private boolean thumbnailOutdated;

	private long thumbnailUpdatePriority;

	private String content;

	/**
	 * Raw set behind the layers view; it holds TWPublishDiagramLayer entries.
	 */
	private java.util.Set ORM_Layers = new java.util.HashSet();

	public final ORMSet<TWPublishDiagramLayer> layers = new ORMSet<TWPublishDiagramLayer>(() -> ORM_Layers, null, 0, TWPublishDiagramLayer.class);

	/**
	 * Raw set behind the watchedBy view; it holds VPUser entries.
	 */
	private java.util.Set ORM_WatchedBy = new java.util.HashSet();

	public final ORMSet<VPUser> watchedBy = new ORMSet<VPUser>(() -> ORM_WatchedBy, null, 0, VPUser.class);

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public int getDiagramId() {
		return diagramId;
	}

	public void setDiagramId(int value) {
		this.diagramId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getVpId() {
		return vpId;
	}

	public void setVpId(String value) {
		this.vpId = value;
	}

	public String getVpWireframeStateId() {
		return vpWireframeStateId;
	}

	public void setProjectId(int value) {
		// Does not change the project link, so the two can disagree until the link is updated
		// elsewhere.
		this.projectId = value;
	}

	public TWProject getProject() {
		return project;
	}

	public TWBranch getBranch() {
		return branch;
	}

	public int getShareLayerOption() {
		return shareLayerOption;
	}

	public void setShareLayerOption(int value) {
		this.shareLayerOption = value;
	}

	public void setThumbnailOutdated(boolean value) {
		this.thumbnailOutdated = value;
	}

	public void setThumbnailUpdatePriority(long value) {
		this.thumbnailUpdatePriority = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}
}
