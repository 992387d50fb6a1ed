/*
 * Request carrying a single notificationId, 0 when unset.
 */
package com.vp.selritia.model;

public class TWKSelritiaMarkNotificationsReadRequestData extends TWKSelritiaRequestData {
	private int notificationId;

	public int getNotificationId() {
		return notificationId;
	}
}
