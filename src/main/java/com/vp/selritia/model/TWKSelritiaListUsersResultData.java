/*
 * Result holding a TWKSelriTiaUser array set through setUsers.
 */
package com.vp.selritia.model;

public class TWKSelritiaListUsersResultData extends TWKSelritiaResultData {
	private TWKSelriTiaUser[] users;

	public void setUsers(TWKSelriTiaUser[] users) {
		this.users = users;
	}
}
