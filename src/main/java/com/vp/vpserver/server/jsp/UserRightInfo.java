/*
 * Immutable pair of a string key and an enabled flag, both set once in the constructor.
 */
package com.vp.vpserver.server.jsp;

public class UserRightInfo {
	private final String key;
	private final boolean enable;

	public UserRightInfo(String key, boolean enable) {
		this.key = key;
		this.enable = enable;
	}

	public String getKey() {
		return key;
	}

	public boolean isEnable() {
		return enable;
	}
}
