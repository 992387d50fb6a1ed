/*
 * Fetches the server settings row through the persistent session and rethrows persistence failures
 * as IllegalStateException; getInstance does the same lookup.
 */
package server.settings;

import org.orm.PersistentException;

import com.vp.vpserver.server.model.VPServer;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

public class ServerLocator {
	public static VPServer getServer() {
		try {
			// setMaxResults(1) keeps uniqueResult from failing when there are several rows; with
			// no row the result is null.
			return (VPServer) VPServerDesignPersistentManager.instance().getSession().createCriteria(VPServer.class).setMaxResults(1).uniqueResult();
		} catch (PersistentException e) {
			throw new IllegalStateException(e);
		}
	}

	public static VPServer getInstance() {
		return getServer();
	}
}
