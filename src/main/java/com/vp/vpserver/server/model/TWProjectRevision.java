/*
 * Persistent check-in record of a project, with a revision number, the name of the user who
 * checked in, a time and remarks, tagged with the current organization at construction.
 */
package com.vp.vpserver.server.model;

import java.util.Date;

import app.cloud.CloudContext;

public class TWProjectRevision {
	public TWProjectRevision() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	/**
	 * setProject sets only this field and adds to no collection, unlike the team and sprint
	 * setters.
	 */
	private TWProject project;

	private int Revision;

	private String CheckInUserName;

	/**
	 * java.util.Date is mutable and is stored and returned as the same object, so a caller who
	 * changes it changes this record.
	 */
	private Date CheckInTime;

	private String Remarks;

	public void setProject(TWProject project) {
		this.project = project;
	}

	public int getRevision() {
		return Revision;
	}

	public void setRevision(int revision) {
		this.Revision = revision;
	}

	public String getCheckInUserName() {
		return CheckInUserName;
	}

	public void setCheckInUserName(String checkInUserName) {
		this.CheckInUserName = checkInUserName;
	}

	public Date getCheckInTime() {
		return CheckInTime;
	}

	public void setCheckInTime(Date checkInTime) {
		this.CheckInTime = checkInTime;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		this.Remarks = remarks;
	}
}
