/*
 * Keeps the open ChangeSource sessions in a static concurrent map keyed by session id. open
 * registers a session, get and enter look one up and refresh it, and close removes it and frees
 * its floating license. Also finds the user behind a session and a live project by name.
 */
package app.project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.criterion.Restrictions;
import org.orm.PersistentException;

import app.checkin.FloatingLicenseManager;
import app.cloud.CloudContext;
import app.session.ChangeSource;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectCriteria;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;

public class ProjectRegistry {
	private static final Map<String, ChangeSource> sessions = new ConcurrentHashMap<String, ChangeSource>();

	public static ChangeSource open(VPUser user, String name) {
		ChangeSource session = new ChangeSource(user, name);
		sessions.put(session.getId(), session);
		return session;
	}

	public static ChangeSource get(String sessionId) {
		ChangeSource session = sessionId == null ? null : sessions.get(sessionId);
		if (session != null) {
			// Every lookup through get marks the session as used, so findUser and enter refresh it
			// too.
			session.touch();
		}
		return session;
	}

	public static ChangeSource forClient(String clientId) {
		// Scans all sessions without touching them and returns the first whose client id matches;
		// when several match, the map's iteration order decides which.
		for (ChangeSource session : sessions.values()) {
			if (session.getClientId().equals(clientId)) {
				return session;
			}
		}
		return null;
	}

	public static ChangeSource enter(String sessionId) {
		ChangeSource session = get(sessionId);
		if (session != null) {
			// An unknown id binds nothing and returns null.
			CloudContext.setUserId(session.getVPUserId());
		}
		return session;
	}

	public static VPUser findUser(String sessionId) throws PersistentException {
		ChangeSource session = get(sessionId);
		return session == null ? null : (VPUser) VPServerDesignPersistentManager.instance().getSession().get(VPUser.class, session.getVPUserId());
	}

	public static ProjectEntry findProject(String name, boolean isTemplate) throws PersistentException {
		TWProjectCriteria criteria = new TWProjectCriteria();
		// A project matches on either its name or its display name; deleted projects and those
		// with status 1 are left out.
		criteria.add(Restrictions.or(Restrictions.eq("Name", name), Restrictions.eq("DisplayName", name)));
		criteria.add(Restrictions.eq("template", isTemplate));
		criteria.Deleted.eq(false);
		criteria.status.ne((short) 1);
		// Capping the query at one row lets a name shared by several projects still yield one of
		// them.
		criteria.setMaxResults(1);
		TWProject project = criteria.uniqueTWProject();
		return project == null ? null : new ProjectEntry(project);
	}

	public static void close(String sessionId) {
		// Because the session is removed first, a second close with the same id finds nothing and
		// does not release the license again.
		ChangeSource session = sessionId == null ? null : sessions.remove(sessionId);
		if (session != null) {
			session.close();
			FloatingLicenseManager.getInstance().releaseLicense(session);
		}
	}
}
