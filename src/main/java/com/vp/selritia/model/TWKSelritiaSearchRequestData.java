/*
 * Search request holding a string field named phase.
 */
package com.vp.selritia.model;

public class TWKSelritiaSearchRequestData extends TWKSelritiaRequestData {
	private String phase;

	public String getPhase() {
		return phase;
	}
}
