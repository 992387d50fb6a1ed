/*
 * Change tokens for one organisation's projects, diagrams and topics, plus the user and the
 * diagram currently shown. Calling refresh replaces the chosen tokens with newly generated
 * IdFactory values, so a reader comparing a token with one it saw earlier can tell which areas
 * were refreshed.
 */
package com.vp.vpserver.server.publisher.model;

import common.util.IdFactory;

public class SelriTiaServerRefreshHash {
	private final int orgId;
	private int userInfoId;
	private volatile ShowingSelriTiaDiagram showingDiagram;
	/**
	 * Volatile so a refresh on one thread is seen by readers on other threads; each token starts
	 * with its own generated value.
	 */
	private volatile String projectsHash = IdFactory.generate();
	private volatile String diagramsHash = IdFactory.generate();
	private volatile String topicsHash = IdFactory.generate();

	public SelriTiaServerRefreshHash(int orgId) {
		this.orgId = orgId;
	}

	public int getOrgId() {
		return orgId;
	}

	public int getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}

	public ShowingSelriTiaDiagram getShowingDiagram() {
		return showingDiagram;
	}

	public void setShowingDiagram(ShowingSelriTiaDiagram showingDiagram) {
		this.showingDiagram = showingDiagram;
	}

	public String getProjectsHash() {
		return projectsHash;
	}

	public String getDiagramsHash() {
		return diagramsHash;
	}

	public String getTopicsHash() {
		return topicsHash;
	}

	/**
	 * Each flag is handled on its own: refresh(true, false, false) replaces only projectsHash and
	 * leaves the other two tokens unchanged.
	 */
	public void refresh(boolean projects, boolean diagrams, boolean topics) {
		projectsHash = projects ? IdFactory.generate() : projectsHash;
		diagramsHash = diagrams ? IdFactory.generate() : diagramsHash;
		topicsHash = topics ? IdFactory.generate() : topicsHash;
	}
}
