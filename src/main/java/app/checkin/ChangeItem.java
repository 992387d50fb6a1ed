/*
 * Read-only holder of a change's key, path, display name, client id and session id. The fields are
 * protected so that subclasses such as ChangeEntry can assign them.
 */
package app.checkin;

public class ChangeItem {
	protected String key;

	protected String path;

	protected String displayName;

	protected String clientId;

	protected String sessionId;

	public String getKey() {
		return key;
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getClientId() {
		return clientId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
