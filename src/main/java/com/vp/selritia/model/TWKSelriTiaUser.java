/*
 * User record built through setters with id, name and email; no getters are declared.
 */
package com.vp.selritia.model;

public class TWKSelriTiaUser {
	private int id;
	private String name;
	private String email;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
