/*
 * Handles logins for users checked against a directory connector. A per-site instance parks the
 * calling thread for up to 30 seconds while the connector fetches the pending requests and answers
 * through handleLoginDone. That call stores the result and wakes the thread, which then imports
 * the returned user. pendingLogins and loginResults are shared between the waiting and answering
 * threads and are guarded by their own locks.
 */
package app.checkin;

import com.vp.vpserver.dsconnector.request.SyncContext;
import com.vp.vpserver.dsconnector.response.LoginInfo;
import com.vp.vpserver.server.model.DirectoryConnector;
import com.vp.vpserver.server.model.DirectoryConnectorDAO;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;
import com.vp.vpserver.server.model.VPUserDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import app.account.EditionUpgrades;
import app.account.UserImporter;
import app.saml.SamlProvider;
import app.config.AppConfig;
import common.logging.ErrorLogger;
import common.util.IdFactory;

public class DsLoginManager {

	/**
	 * There is one instance per site id from CloudContext, created lazily; the method is
	 * synchronized so two callers cannot create two instances for one site.
	 */
	public static synchronized DsLoginManager getInstance() {
		int siteId = CloudContext.getSiteId();
		DsLoginManager manager = instances.get(siteId);
		if (manager == null) {
			manager = new DsLoginManager();
			instances.put(siteId, manager);
		}
		
		return manager;
	}

	/**
	 * 30 seconds for a timeout.
	 */
	public static final long LOGIN_TIMEOUT_MS = 1000L * 30;

	private static Map<Integer, DsLoginManager> instances = new HashMap<Integer, DsLoginManager>();

	/**
	 * Requests waiting for an answer, keyed by the generated login key; the connector reads these
	 * through getPendingLoginInfos.
	 */
	private Map<String, PendingLogin> pendingLogins = new HashMap<String, PendingLogin>();
	/**
	 * Answers keyed by login key; a null value records a reported failure, so a present key with
	 * null differs from an absent key.
	 */
	private Map<String, SyncContext> loginResults = new HashMap<String, SyncContext>();

	private DsLoginManager() {
	}
	
	public static boolean isDirectoryConfigured() throws PersistentException {
		DirectoryConnector connector = DirectoryConnectorDAO
				.loadDirectoryConnectorByQuery(null, null);
		if (connector == null) {
			return false;
		}

		return connector.getConfigure();
	}


	public VPUser login(OnlineEvaluationCheck loginMgr, String userName, String computerName, String cloneName,
			String password, String authToken) throws PersistentException {

		VPUserCriteria criteria = new VPUserCriteria();

		SamlProvider.restrict(criteria);
		criteria.createInfoCriteria().email.eq(userName);
		criteria.AccessTeamwork.eq(true);

		VPUser vpu = criteria.uniqueVPUser();
		boolean checkDs = false;
		if (vpu != null) {
			// A manager with an app configuration tries direct authentication unless LDAP
			// authentication is flagged on.
			if(AppConfig.current() != null && vpu.getManagerRole()){
				Boolean ldapAuth = vpu.getLdapAuthentication();
				checkDs = !(ldapAuth != null && ldapAuth.booleanValue());
			}
			else {
				// Other users authenticate directly only while a cached LDAP password (see
				// setEncryptedPassword) has not expired and a DN is known.
				checkDs = vpu.getLdapPasswordTimeout() != null && vpu.getLdapPasswordTimeout() > System.currentTimeMillis() && vpu.getLdapDN() != null;
			}
		}

		if (checkDs) {
			vpu = loginMgr.authenticate(userName, computerName, cloneName, password, authToken, true);
			if (vpu != null) {
				return vpu;
			}
		}

		// Reached when direct authentication was skipped or returned null; the login is then
		// handed to the directory connector.
		PendingLogin pl = new PendingLogin();
		pl.info = new LoginInfo();
		
		pl.info.setUserName(userName);
		pl.info.setPassword(password);
		// A fresh key per attempt ties the connector's answer back to this waiting thread.
		pl.info.setKey(IdFactory.newId());

		pl.thread = Thread.currentThread();

		ErrorLogger.info("wait ds connector.... " + userName);

		// The waiting thread is also the monitor that handleLoginDone notifies, so both sides must
		// lock the same thread object. The login is registered under that lock, so no answer can be
		// notified before the wait begins.
		synchronized (pl.thread) {
			synchronized (pendingLogins) {
				pendingLogins.put(pl.info.getKey(), pl);
			}
			try {
				// wait until the DS connector reports the login result
				pl.thread.wait(LOGIN_TIMEOUT_MS);
			} catch (Throwable e) {
				ErrorLogger.logException(e);
			}
		}

		// Removing the entry here also covers the timeout case, so late answers for this key find
		// nothing in handleLoginDone.
		removePending(pl.info.getKey());

		VPUser importedUser = null;
		synchronized (loginResults) {

			// No stored answer means the wait ended without handleLoginDone reaching this key,
			// which is treated as a timeout.
			boolean timedOut = !loginResults.containsKey(pl.info.getKey());
			SyncContext sc = loginResults.remove(pl.info.getKey());
			ErrorLogger.info("result.... " + userName + ": " + timedOut + "; "
					+ (sc != null));

			if (sc != null) {

				try {
					VPUser[] newUsers = UserImporter.importUsers(sc,
							false, false);

					if (newUsers != null && newUsers.length > 0) {
						// Only the first imported user is used and saved, with the given password
						// cached for the next day.
						importedUser = newUsers[0];

						// Should mark here that save with password.
						getInstance()
								.setEncryptedPassword(
										importedUser, pl.info.getPassword());
						VPUserDAO.save(importedUser);
						
					} else {
						importedUser = null;
					}

				} catch (Throwable e) {
					importedUser = null;
					ErrorLogger
							.warn("User added automatically by ds connector group, but not success.");
					ErrorLogger.logException(e);
				}

			} else if (timedOut && AppConfig.current() != null) {
				// On timeout, a manager matching the same user filters may still be authenticated
				// directly.
				criteria = new VPUserCriteria();
				SamlProvider.restrict(criteria);
				criteria.createInfoCriteria().email.eq(userName);
				criteria.AccessTeamwork.eq(true);
				criteria.managerRole.eq(true);
				if (criteria.uniqueVPUser() != null) {
					vpu = loginMgr.authenticate(userName, computerName, cloneName, password, authToken, true);
					if (vpu != null) {
						return vpu;
					}
				}
			}
		}

		// Null here covers a reported failure, an empty import, an import error and a timeout with
		// no manager fallback.
		return importedUser;
	}

	/**
	 * Returns a snapshot of the waiting requests, taken under the map lock.
	 */
	public LoginInfo[] getPendingLoginInfos() {
		synchronized (pendingLogins) {
			List<LoginInfo> infos = new ArrayList<LoginInfo>(pendingLogins.size());
			Iterator<PendingLogin> ipl = pendingLogins.values().iterator();
			while (ipl.hasNext()) {
				infos.add(ipl.next().info);
			}

			return infos.toArray(new LoginInfo[infos.size()]);
		}
	}

	public void handleLoginDone(String[] failed, String[] success,
			SyncContext[] syncs) throws PersistentException {

		// Failures store a null result, so the waiting thread sees a failure rather than a
		// timeout.
		for (String key : failed) {
			ErrorLogger.info("handleLoginDone.... [Failure] " + key);
			PendingLogin pl = removePending(key);
			if (pl != null) {
				Thread t = pl.thread;

				synchronized (loginResults) {
					loginResults.put(key, null);
				}

				synchronized (t) {
					t.notify();
				}

			}
		}

		// success[i] is paired with syncs[i], so both arrays must line up index by index.
		for (int i = 0; i < success.length; i++) {
			
			String key = success[i];
			
			PendingLogin pl = removePending(key);
			
			ErrorLogger.info("handleLoginDone.... [success] " + key + "; " + (pl != null) + "; "
					+ (syncs[i] != null));

			// Keys with no pending entry, such as logins that already timed out, are ignored and
			// store no result.
			if (pl != null) {

				synchronized (loginResults) {
					loginResults.put(key, syncs[i]);
				}
				Thread t = pl.thread;

				synchronized (t) {
					t.notify();
				}

			}
		}
	}

	/**
	 * Sets the LDAP password timeout to 24 hours from now, which lets login() authenticate this
	 * user directly until then.
	 */
	public void setEncryptedPassword(VPUser vpuser, String password) {
		vpuser.setPassword(EditionUpgrades
				.encryptPassword(password));
		vpuser.setIsVPTSPassword(false);
		vpuser.setLdapPasswordTimeout(System.currentTimeMillis()
				+ (1000L * 3600 * 24));
	}

	private PendingLogin removePending(String key) {
		synchronized (pendingLogins) {
			return pendingLogins.remove(key);
		}
	}

}
