/*
 * Profile record for a user, found by userInfoId, holding name, email, Google id and an active
 * flag; a new instance starts active and is stamped with the current organisation and the creation
 * time.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class VPUserInfo {
	public VPUserInfo() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int userInfoId;

	private String name;

	private String email;

	private String googleId;

	private boolean active = true;

	/**
	 * Set from the clock once at construction; no setter in this class updates it afterwards.
	 */
	private long modifiedAt = System.currentTimeMillis();

	public int getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public boolean getActive() {
		return active;
	}
}
