/*
 * Represents one logged-in client session. Construction generates a session id and a client id,
 * uses the session id as key, and copies the user's id, twId and email. The licensed, closed and
 * last-access fields are volatile so updates from one thread are seen by others; touch and close
 * change them, and ActiveSessions reads them.
 */
package app.session;

import app.checkin.ChangeItem;
import com.vp.vpserver.server.model.VPUser;
import common.util.IdFactory;

public class ChangeSource extends ChangeItem implements ClientSession {
	private final int vpUserId;

	private final String userId;

	private final String userName;

	/**
	 * Starts true; changed only through setLicensed.
	 */
	private volatile boolean licensed = true;

	private volatile boolean closed;

	/**
	 * Stamped at creation and renewed by touch.
	 */
	private volatile long lastAccess = System.currentTimeMillis();

	public ChangeSource(VPUser user, String name) {
		this.sessionId = IdFactory.generate();
		this.clientId = IdFactory.generate();
		this.key = sessionId;
		// A null name falls back to the user's info name.
		this.displayName = name != null ? name : user.getInfo().getName();
		this.vpUserId = user.getId();
		this.userId = user.getTwId();
		this.userName = user.getInfo().getEmail();
	}

	public String getId() {
		return sessionId;
	}

	public String getName() {
		return displayName;
	}

	/**
	 * Returns the user's email address.
	 */
	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public int getVPUserId() {
		return vpUserId;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public void touch() {
		lastAccess = System.currentTimeMillis();
	}
}
