/*
 * Result wrapping a whole TWKNotificationList rather than a bare notification array.
 */
package com.vp.selritia.model;

public class TWKSelritiaListNotificationsResultData extends TWKSelritiaResultData {
	private TWKNotificationList notificationList;

	public void setNotificationList(TWKNotificationList notificationList) {
		this.notificationList = notificationList;
	}
}
