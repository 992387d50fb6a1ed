/*
 * Request carrying excludeProjectId, null when no project is given.
 */
package com.vp.selritia.model;

public class TWKSelritiaListUsersRequestData extends TWKSelritiaRequestData {
	private String excludeProjectId;

	public String getExcludeProjectId() {
		return excludeProjectId;
	}
}
