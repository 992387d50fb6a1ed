/*
 * Notification page assembled through setters: a showNotificationsFrom value, three per-category
 * update counts and the notifications array. The counts are stored as given, and nothing here
 * checks that they agree with the array's length.
 */
package com.vp.selritia.model;

public class TWKNotificationList {
	private long showNotificationsFrom;
	private int followedUpdatesCount;
	private int topicsUpdatesCount;
	private int sharedUpdatesCount;
	private TWKNotification[] notifications;

	public void setShowNotificationsFrom(long showNotificationsFrom) {
		this.showNotificationsFrom = showNotificationsFrom;
	}

	public void setFollowedUpdatesCount(int followedUpdatesCount) {
		this.followedUpdatesCount = followedUpdatesCount;
	}

	public void setTopicsUpdatesCount(int topicsUpdatesCount) {
		this.topicsUpdatesCount = topicsUpdatesCount;
	}

	public void setSharedUpdatesCount(int sharedUpdatesCount) {
		this.sharedUpdatesCount = sharedUpdatesCount;
	}

	public void setNotifications(TWKNotification[] notifications) {
		this.notifications = notifications;
	}
}
