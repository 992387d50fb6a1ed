/*
 * Viewer entry with id, name, email, accepted flag and linked diagram summaries. getId is the only
 * getter, so callers can match viewers by id while the other fields can only be set.
 */
package com.vp.selritia.model;

public class TWKSelriTiaViewer {
	private int id;
	private String name;
	private String email;
	private boolean accepted;
	private TWKDiagramSummary[] diagramSummaries;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public void setDiagramSummaries(TWKDiagramSummary[] diagramSummaries) {
		this.diagramSummaries = diagramSummaries;
	}
}
