/*
 * Keeps one server-side refresh hash per client id and lets other code mark those hashes as
 * changed. A hash is created lazily on first lookup and stamped with the organization current on
 * that thread. sync records the client's user on the server hash and copies the server's projects,
 * diagrams and topics hashes back onto the client hash. refreshUser and refreshDiagram scan every
 * entry and refresh those that match the current organization and user. Entries stay registered
 * until remove is called for their client id.
 */
package app.selritia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cloud.CloudContext;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.publisher.model.SelriTiaServerRefreshHash;
import com.vp.vpserver.server.publisher.model.ShowingSelriTiaDiagram;

public class HashRegistry {
	/**
	 * Single process-wide registry; instance() and getInstance() both return this object.
	 */
	private static final HashRegistry instance = new HashRegistry();

	/**
	 * Concurrent map so request threads can create and scan entries at the same time; keyed by
	 * client id.
	 */
	private final Map<String, SelriTiaServerRefreshHash> hashes = new ConcurrentHashMap<String, SelriTiaServerRefreshHash>();

	public static HashRegistry instance() {
		return instance;
	}

	public static HashRegistry getInstance() {
		return instance;
	}

	public SelriTiaServerRefreshHash forClient(String clientId) {
		// The org id is captured once, when the entry is created, from the context of the thread
		// that first asks for this client.
		return hashes.computeIfAbsent(clientId, id -> new SelriTiaServerRefreshHash(CloudContext.getCurrentOrgId()));
	}

	public SelriTiaServerRefreshHash getServerHash(String clientId) {
		return forClient(clientId);
	}

	public void sync(SelriTiaClientRefreshHash hash) {
		// A client hash without a client id is left unchanged and nothing is registered for it.
		if (hash.getClientId() != null) {
			SelriTiaServerRefreshHash serverHash = forClient(hash.getClientId());
			// Storing the user here is what lets refreshUser and refreshDiagram find this client
			// later.
			serverHash.setUserInfoId(hash.getUserInfoId());
			// Copying the server values onto the client hash is how the caller sees which areas
			// changed since its last request.
			hash.setProjectsHash(serverHash.getProjectsHash());
			hash.setDiagramsHash(serverHash.getDiagramsHash());
			hash.setTopicsHash(serverHash.getTopicsHash());
		}
	}

	public void remove(String clientId) {
		hashes.remove(clientId);
	}

	public void refreshUser(int userInfoId, boolean projects) {
		for (SelriTiaServerRefreshHash hash : hashes.values()) {
			// Matches on both organization and user, so an entry with the same user info id under
			// another organization is not refreshed.
			if (hash.getOrgId() == CloudContext.getCurrentOrgId() && hash.getUserInfoId() == userInfoId) {
				// Passes the caller's projects flag through; the other two flags are fixed for
				// user-level refreshes.
				hash.refresh(projects, true, false);
			}
		}
	}

	public void refreshDiagram(int userInfoId, int diagramId) {
		for (SelriTiaServerRefreshHash hash : hashes.values()) {
			ShowingSelriTiaDiagram showing = hash.getShowingDiagram();
			// showing is null when the client has no diagram open; such clients are skipped.
			if (hash.getOrgId() == CloudContext.getCurrentOrgId() && hash.getUserInfoId() == userInfoId && showing != null
					&& showing.getDiagramId() == diagramId) {
				// Only the last flag is set, unlike refreshUser.
				hash.refresh(false, false, true);
			}
		}
	}
}
