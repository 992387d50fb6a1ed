/*
 * Singleton that decides whether a client session counts as inactive.
 */
package app.session;

import app.config.AppConfig;

public class ActiveSessions {
	private static final ActiveSessions instance = new ActiveSessions();

	public static ActiveSessions getInstance() {
		return instance;
	}

	public boolean isInactive(ClientSession session) {
		// Only ChangeSource sessions are accepted; other ClientSession types fail this cast.
		ChangeSource source = (ChangeSource) session;
		// Read from configuration on every call, default 30 minutes: 30 × 60000 = 1,800,000 ms
		// without access marks the session inactive, as does a closed one.
		long timeout = Long.parseLong(AppConfig.getInstance().get("session.timeout.minutes", "30")) * 60000L;
		return source.isClosed() || System.currentTimeMillis() - source.getLastAccess() > timeout;
	}
}
