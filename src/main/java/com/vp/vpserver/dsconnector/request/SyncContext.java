/*
 * Holds an array of directory users, each with an email, a name and a dn; the classes have getters
 * but no setters, so the values must be filled from outside.
 */
package com.vp.vpserver.dsconnector.request;

public class SyncContext {
	/**
	 * Stays null until it is filled from outside; getUsers returns the same array reference.
	 */
	private DirectoryUser[] users;

	public DirectoryUser[] getUsers() {
		return users;
	}

	public static class DirectoryUser {
		private String email;

		private String name;

		private String dn;

		public String getEmail() {
			return email;
		}

		public String getName() {
			return name;
		}

		public String getDn() {
			return dn;
		}
	}
}
