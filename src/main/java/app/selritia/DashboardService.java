/*
 * Serves a mobile client's dashboard. It lists, counts and marks the user's notification rows,
 * writes such rows for DiagramService, ties device tokens to the client, and takes the client
 * offline or logs it out. Instances built from a refresh hash resolve the user through its user
 * info id and the client through its client id. Instances built from a session id serve
 * setOffline. The static helpers give DiagramService the current persistence session and the user
 * lookup.
 */
package app.selritia;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.orm.PersistentException;
import org.orm.PersistentSession;

import app.project.ProjectRegistry;
import app.session.ChangeSource;
import com.vp.vpserver.client.model.selritia.NotificationDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.SelriTiaDashboardDTO;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.server.model.SelriTiaDevice;
import com.vp.vpserver.server.model.TWBranchCriteria;
import com.vp.vpserver.server.model.TWProjectCriteria;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;
import com.vp.vpserver.server.model.TWTopicContent;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;
import com.vp.vpserver.server.model.VPUser_TWProject;
import common.logging.ErrorLogger;

/** Notifications (TWPublisherUpdate rows; type 0 = followed diagram changed, 1 = diagram shared, 2 = topic post), devices and the session of one mobile client. */
public class DashboardService {
	/**
	 * The type codes also index the unread counters in getDashboard.
	 */
	public static final int FOLLOWED = 0;

	public static final int SHARED = 1;

	public static final int TOPIC = 2;

	/**
	 * Names the user by info id and the client by client id; getDashboard, the notification calls,
	 * updateDeviceToken and validateSession read it.
	 */
	private SelriTiaClientRefreshHash hash;

	/**
	 * Only setOffline reads this.
	 */
	private String sessionId;

	public DashboardService(SelriTiaClientRefreshHash hash) {
		this.hash = hash;
	}

	public DashboardService(String sessionId) {
		this.sessionId = sessionId;
	}

	static PersistentSession session() throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession();
	}

	/**
	 * Resolves a user info id to its VPUser through a join on the info row.
	 */
	static VPUser user(int userInfoId) throws PersistentException {
		VPUserCriteria criteria = new VPUserCriteria();
		criteria.createInfoCriteria().userInfoId.eq(userInfoId);
		return criteria.uniqueVPUser();
	}

	static int userId(SelriTiaClientRefreshHash hash) throws PersistentException {
		return user(hash.getUserInfoId()).getId();
	}

	/**
	 * Stores the diagram's internal Id, not its public diagramId, and toNotification reads it back
	 * the same way; the current time stamp orders the dashboard.
	 */
	static TWPublisherUpdate notice(VPUser user, TWPublishDiagram diagram, int type, TWTopicContent content) throws PersistentException {
		TWPublisherUpdate update = new TWPublisherUpdate();
		update.setUserId(user.getId());
		update.setDiagramId(diagram.getId());
		update.setType(type);
		update.setUpdateDate(new Date());
		update.setTopicContent(content);
		session().saveOrUpdate(update);
		return update;
	}

	/**
	 * Keeps only projects whose Id appears in the user's VPUser_TWProject link rows.
	 */
	public static TWProjectCriteria createProjectCriteria(int userInfoId) throws PersistentException {
		TWProjectCriteria criteria = new TWProjectCriteria();
		criteria.add(Subqueries.propertyIn("Id", members("tWProjectId", userInfoId)));
		return criteria;
	}

	/**
	 * Works as createProjectCriteria does, but through the link rows' branch column.
	 */
	public static TWBranchCriteria createBranchCriteria(int userInfoId) throws PersistentException {
		TWBranchCriteria criteria = new TWBranchCriteria();
		criteria.add(Subqueries.propertyIn("Id", members("tWBranchId", userInfoId)));
		return criteria;
	}

	/**
	 * Joins link rows to user and info, filters by userInfoId and projects the given column.
	 */
	private static DetachedCriteria members(String property, int userInfoId) {
		return DetachedCriteria.forClass(VPUser_TWProject.class).createAlias("vPUser", "u").createAlias("u.info", "i")
				.add(Restrictions.eq("i.userInfoId", userInfoId)).setProjection(Projections.property(property));
	}

	public SelriTiaRequestResult getDashboard() throws PersistentException {
		// Rows come newest first, so the loop's last assignment leaves from at the oldest update's
		// time: dates at 300, 200 and 100 ms give from = 100, and no updates leave 0.
		List<TWPublisherUpdate> updates = session().createQuery("from TWPublisherUpdate where userId = :user order by updateDate desc")
				.setInteger("user", userId(hash)).list();
		NotificationDTO[] notifications = new NotificationDTO[updates.size()];
		int[] unread = new int[3];
		long from = 0;
		for (int i = 0; i < notifications.length; i++) {
			TWPublisherUpdate update = updates.get(i);
			notifications[i] = toNotification(update);
			// The range check keeps unknown types out of the three counters while they still
			// appear in the list.
			if (!update.getRead() && update.getType() >= FOLLOWED && update.getType() <= TOPIC) {
				unread[update.getType()]++;
			}
			from = update.getUpdateDate().getTime();
		}
		return new SelriTiaRequestResult(new SelriTiaDashboardDTO(from, unread[FOLLOWED], unread[TOPIC], unread[SHARED], notifications));
	}

	private NotificationDTO toNotification(TWPublisherUpdate update) throws PersistentException {
		// A deleted diagram yields diagram id 0 and a null name rather than failing.
		TWPublishDiagram diagram = (TWPublishDiagram) session().get(TWPublishDiagram.class, update.getDiagramId());
		TWTopicContent post = update.getTopicContent();
		return new NotificationDTO(update.getId(), update.getType(), diagram == null ? 0 : diagram.getDiagramId(), diagram == null ? null : diagram.getName(),
				update.getUpdateDate().getTime(), update.getRead(), post == null ? 0 : post.getReplyToTopic().getTopicId(),
				post == null ? null : post.getReplyToTopic().getTitle(), post == null ? null : post.getContent());
	}

	private TWPublisherUpdate notification(int id) throws PersistentException {
		// Matching on the caller's user id means another user's notification id gives null.
		return (TWPublisherUpdate) session().createQuery("from TWPublisherUpdate where Id = :id and userId = :user")
				.setInteger("id", id).setInteger("user", userId(hash)).uniqueResult();
	}

	public void markNotificationRead(int id) throws PersistentException {
		TWPublisherUpdate update = notification(id);
		// Unknown ids are ignored without error.
		if (update != null) {
			update.setRead(true);
			session().saveOrUpdate(update);
		}
	}

	public SelriTiaRequestResult getNotificationDetail(int id) throws PersistentException {
		TWPublisherUpdate update = notification(id);
		NotificationDTO notification = update == null ? null : toNotification(update);
		// Prefers the post text, falls back to the diagram name, and gives null for an unknown id.
		return new SelriTiaRequestResult(notification == null ? null
				: notification.getContent() != null ? notification.getContent() : notification.getDiagramName());
	}

	public boolean updateDeviceToken(String token) throws PersistentException {
		// Rejects empty input without touching the database.
		if (token == null || token.isEmpty()) {
			return false;
		}
		// A token seen before is moved to the current user and client instead of being stored
		// twice.
		SelriTiaDevice device = (SelriTiaDevice) session().createQuery("from SelriTiaDevice where token = :token")
				.setString("token", token).uniqueResult();
		if (device == null) {
			device = new SelriTiaDevice();
			device.setToken(token);
		}
		device.setUserId(userId(hash));
		device.setClientId(hash.getClientId());
		device.setOffline(false);
		return session().saveOrUpdate(device);
	}

	public boolean setOffline(boolean isLogout) throws PersistentException {
		// get also refreshes the session; an unknown session returns false and changes nothing.
		ChangeSource client = ProjectRegistry.get(sessionId);
		if (client == null) {
			return false;
		}
		// The devices are found by client id before logout closes the session.
		List<SelriTiaDevice> devices = session().createQuery("from SelriTiaDevice where clientId = :client")
				.setString("client", client.getClientId()).list();
		for (SelriTiaDevice device : devices) {
			// Logging out deletes the devices; going offline only flags them, and a later
			// updateDeviceToken marks them online again.
			if (isLogout) {
				session().delete(device);
			} else {
				device.setOffline(true);
			}
		}
		if (isLogout) {
			// Closing also releases the session's floating license, and the client's hash entry is
			// dropped.
			ProjectRegistry.close(sessionId);
			HashRegistry.getInstance().remove(client.getClientId());
		}
		return true;
	}

	public boolean validateSession() {
		// Finds the session by client id, then requires the user to exist and be flagged active; a
		// null flag counts as inactive.
		ChangeSource client = ProjectRegistry.forClient(hash.getClientId());
		try {
			VPUser user = client == null ? null : ProjectRegistry.findUser(client.getId());
			return user != null && Boolean.TRUE.equals(user.getTwActive());
		} catch (PersistentException e) {
			ErrorLogger.log(e);
			return false;
		}
	}
}
