/*
 * Request identifying one notification by its int id, 0 when unset.
 */
package com.vp.selritia.model;

public class TWKSelriTiaShowNotificationDetailRequestData extends TWKSelritiaRequestData {
	private int notificationId;

	public int getNotificationId() {
		return notificationId;
	}
}
