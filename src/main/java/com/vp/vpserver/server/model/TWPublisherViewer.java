/*
 * Entity pairing a user with an invite code and an accepted flag, stamped with the current
 * organization when constructed.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class TWPublisherViewer {
	public TWPublisherViewer() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private VPUser user;

	/**
	 * A primitive boolean, so a new viewer starts as not accepted.
	 */
	private boolean accepted;

	private String inviteCode;

	public VPUser getUser() {
		return user;
	}

	public void setUser(VPUser value) {
		this.user = value;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String value) {
		this.inviteCode = value;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean value) {
		this.accepted = value;
	}
}
