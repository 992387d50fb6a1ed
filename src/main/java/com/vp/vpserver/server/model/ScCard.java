/*
 * Persistent card within a project, with a parent card, an ordering index, a type, a status, a
 * default flag and sync ids, tagged with the current organization at construction. ScCardCriteria
 * filters cards by project, type, default flag and cardId, and ScCardDAO creates and saves them.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class ScCard {
	public ScCard() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	/**
	 * Reference to another card, which lets cards form a hierarchy.
	 */
	private ScCard parent;

	private int projectId;

	private String vpId;

	private String baggageId;

	/**
	 * The id that ScCardCriteria filters on; it is distinct from the internal Id that getORMID
	 * returns.
	 */
	private int cardId;

	private String name;

	private short cardType;

	private int listIndex;

	private int status;

	private boolean defaultCard;

	private long modifiedAt;

	public int getORMID() {
		// Returns the internal Id, not cardId.
		return Id;
	}

	public void setParent(ScCard parent) {
		this.parent = parent;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setVpId(String vpId) {
		this.vpId = vpId;
	}

	public void setBaggageId(String baggageId) {
		this.baggageId = baggageId;
	}

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCardType(short cardType) {
		this.cardType = cardType;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}

	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}
}
