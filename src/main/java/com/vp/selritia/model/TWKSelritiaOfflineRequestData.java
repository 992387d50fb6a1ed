/*
 * Request whose logout flag defaults to false when not supplied.
 */
package com.vp.selritia.model;

public class TWKSelritiaOfflineRequestData extends TWKSelritiaRequestData {
	private boolean logout;

	public boolean isLogout() {
		return logout;
	}
}
