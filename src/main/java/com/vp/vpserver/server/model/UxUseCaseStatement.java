/*
 * Use case statement entity holding actor, function and business value text, linked by plain ids
 * to a use case and a card.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class UxUseCaseStatement {
	public UxUseCaseStatement() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String twProjectId;

	private int useCaseStatementId;

	private Integer useCaseId;

	private Integer cardId;

	private String actor;

	private String function;

	private String businessValue;

	public int getUseCaseStatementId() {
		return useCaseStatementId;
	}

	public void setUseCaseId(Integer useCaseId) {
		this.useCaseId = useCaseId;
	}

	/**
	 * Takes a primitive int that is stored in an Integer, so this setter cannot clear the card id
	 * back to null.
	 */
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public String getActor() {
		return actor;
	}

	public String getFunction() {
		return function;
	}

	public String getBusinessValue() {
		return businessValue;
	}
}
