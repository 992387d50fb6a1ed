/*
 * Dashboard snapshot built in one constructor call and read through getters: a start time for
 * notifications, three update counts and the notifications array.
 */
package com.vp.vpserver.client.model.selritia;

public class SelriTiaDashboardDTO {
	private long showNotificationsFrom;
	private int followedUpdatesCount;
	private int topicsUpdatesCount;
	private int sharedUpdatesCount;
	private NotificationDTO[] notifications;

	/**
	 * The three counts are stored as passed and are not checked against the notifications array,
	 * so they may differ from its length.
	 */
	public SelriTiaDashboardDTO(long showNotificationsFrom, int followedUpdatesCount, int topicsUpdatesCount, int sharedUpdatesCount, NotificationDTO[] notifications) {
		this.showNotificationsFrom = showNotificationsFrom;
		this.followedUpdatesCount = followedUpdatesCount;
		this.topicsUpdatesCount = topicsUpdatesCount;
		this.sharedUpdatesCount = sharedUpdatesCount;
		this.notifications = notifications;
	}

	public long getShowNotificationsFrom() {
		return showNotificationsFrom;
	}

	public int getFollowedUpdatesCount() {
		return followedUpdatesCount;
	}

	public int getTopicsUpdatesCount() {
		return topicsUpdatesCount;
	}

	public int getSharedUpdatesCount() {
		return sharedUpdatesCount;
	}

	public NotificationDTO[] getNotifications() {
		return notifications;
	}
}
