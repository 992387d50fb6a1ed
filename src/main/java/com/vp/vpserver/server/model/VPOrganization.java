/*
 * Organisation record holding identity, domain, workspace, disk usage and lifecycle dates;
 * VPOrganizationDAO saves and loads it, and VPOrganizationCriteria finds it by id, workspace or
 * domain.
 */
package com.vp.vpserver.server.model;

import java.sql.Timestamp;

public class VPOrganization {
	private int id;

	private String name;

	private String domain;

	private String workspaceId;

	private String confirmationToken;

	/**
	 * Kept as a long so usage totals beyond the int range still fit; the unit is not fixed in this
	 * class.
	 */
	private long currentDiskUsage;

	private Timestamp expiryDate;

	/**
	 * Stored as text, unlike expiryDate which is a Timestamp, so any code comparing dates must
	 * parse this value itself.
	 */
	private String evaluationExpiryDate;

	private short type;

	private Timestamp createDate;

	private Timestamp activateDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public long getCurrentDiskUsage() {
		return currentDiskUsage;
	}

	public void setCurrentDiskUsage(long value) {
		this.currentDiskUsage = value;
	}

	public String getConfirmationToken() {
		return confirmationToken;
	}

	public void setConfirmationToken(String confirmationToken) {
		this.confirmationToken = confirmationToken;
	}

	public Timestamp getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Timestamp expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setEvaluationExpiryDate(String evaluationExpiryDate) {
		this.evaluationExpiryDate = evaluationExpiryDate;
	}

	public void setType(short type) {
		this.type = type;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}
}
