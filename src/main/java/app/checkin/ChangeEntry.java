/*
 * Sets every inherited ChangeItem field from the constructor arguments.
 */
package app.checkin;

public class ChangeEntry extends ChangeItem {
	public ChangeEntry(String key, String path, String displayName, String clientId, String sessionId) {
		this.key = key;
		this.path = path;
		this.displayName = displayName;
		this.clientId = clientId;
		this.sessionId = sessionId;
	}
}
