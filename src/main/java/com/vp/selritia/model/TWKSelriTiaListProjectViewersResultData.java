/*
 * Result holding the viewers array for a project listing, set through setViewers.
 */
package com.vp.selritia.model;

public class TWKSelriTiaListProjectViewersResultData extends TWKSelritiaResultData {
	private TWKSelriTiaViewer[] viewers;

	public void setViewers(TWKSelriTiaViewer[] viewers) {
		this.viewers = viewers;
	}
}
