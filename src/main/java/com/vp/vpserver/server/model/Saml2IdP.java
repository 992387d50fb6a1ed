/*
 * Persistent record that carries only its Id and the current organization id, set from context at
 * construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class Saml2IdP {
	public Saml2IdP() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;
}
