/*
 * Author entry with an int id, a name, an email and an accepted flag, all set in the constructor
 * and read back through getters.
 */
package com.vp.vpserver.client.model.selritia;

public class AuthorLookupDTO {
	private int id;
	private String name;
	private String email;
	private boolean accepted;

	public AuthorLookupDTO(int id, String name, String email, boolean accepted) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.accepted = accepted;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
