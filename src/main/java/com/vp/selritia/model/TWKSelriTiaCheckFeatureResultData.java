/*
 * Result carrying two feature flags, bulkShare and getProjectMember, each false until its setter
 * is called.
 */
package com.vp.selritia.model;

public class TWKSelriTiaCheckFeatureResultData extends TWKSelritiaResultData {
	private boolean bulkShare;
	private boolean getProjectMember;

	public void setBulkShare(boolean bulkShare) {
		this.bulkShare = bulkShare;
	}

	public void setGetProjectMember(boolean getProjectMember) {
		this.getProjectMember = getProjectMember;
	}
}
