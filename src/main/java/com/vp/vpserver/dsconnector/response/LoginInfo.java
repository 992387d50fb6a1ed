/*
 * Mutable holder for a user name, a password and a key, each with a plain getter and setter that
 * do no validation; all three start as null.
 */
package com.vp.vpserver.dsconnector.response;

public class LoginInfo {
	private String userName;

	private String password;

	private String key;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
