/*
 * Keeps the current organization and user ids per thread, with organization 1 as the default. It
 * also reads cloud settings from AppConfig, falling back to defaults when no config is loaded.
 * setUserId derives the org id from the stored user. Pooled threads must call clear afterwards, or
 * ids leak into the next task. StorageTracker adds disk usage to whichever organization is current
 * on the calling thread.
 */
package app.cloud;

import org.orm.PersistentException;

import app.config.AppConfig;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPOrganizationDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;

public class CloudContext {
	private static final CloudContext instance = new CloudContext();
	private static final ThreadLocal<Integer> orgId = new ThreadLocal<Integer>();
	private static final ThreadLocal<Integer> userId = new ThreadLocal<Integer>();
	/**
	 * Base for relative data folders in AppConfig; it stays "." until init is called.
	 */
	private static String rootDir = ".";

	public static void init(String root) {
		rootDir = root;
	}

	public static String getRootDir() {
		return rootDir;
	}

	public static CloudContext getInstance() {
		return instance;
	}

	/**
	 * Trackers hold no state, so each call returns a new one.
	 */
	public StorageTracker getStorageTracker() {
		return new StorageTracker();
	}

	public StorageTracker getUsageTracker() {
		return getStorageTracker();
	}

	public int getMode() {
		return Integer.parseInt(setting("cloud.mode", "0"));
	}

	public String getServerName() {
		return setting("server.name", "localhost");
	}

	public static String getBaseUrl() {
		return setting("server.baseUrl", "http://localhost/");
	}

	public static boolean isStandalone() {
		return Boolean.parseBoolean(setting("standalone", "false"));
	}

	public static boolean isEnabled() {
		// Cloud mode is on only when cloud.mode is 1; the default of 0 means off.
		return instance.getMode() == 1;
	}

	/**
	 * Returns the default when AppConfig.load has not run yet.
	 */
	private static String setting(String key, String defaultValue) {
		AppConfig config = AppConfig.getInstance();
		return config == null ? defaultValue : config.get(key, defaultValue);
	}

	public static int getCurrentOrgId() {
		Integer id = orgId.get();
		// Threads that never set an org id act for organization 1.
		return id == null ? 1 : id;
	}

	public static int getSiteId() {
		return getCurrentOrgId();
	}

	public static void setOrgId(int id) {
		orgId.set(id);
	}

	public static void setOrganizationId(Integer id) {
		orgId.set(id);
	}

	public static Integer getUserId() {
		return userId.get();
	}

	public static void setUserId(Integer id) {
		userId.set(id);
		// Clearing the user also clears the org, so the thread falls back to organization 1.
		if (id == null) {
			orgId.remove();
			return;
		}
		try {
			// Takes the org from the stored user. An unknown id leaves the org id as it was,
			// although the user id is already set.
			VPUser user = (VPUser) VPServerDesignPersistentManager.instance().getSession().get(VPUser.class, id);
			if (user != null) {
				orgId.set(user.getOrgId());
			}
		} catch (PersistentException e) {
			// Database failures are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static VPOrganization getOrganization() {
		try {
			return VPOrganizationDAO.loadVPOrganizationByORMID(getCurrentOrgId());
		} catch (PersistentException e) {
			throw new IllegalStateException(e);
		}
	}

	public static VPOrganization current() {
		return getOrganization();
	}

	public static void clear() {
		orgId.remove();
		userId.remove();
	}

	public static class StorageTracker {
		public void addStorage(Object owner, long amount, char kind, boolean notify) throws PersistentException {
			VPOrganization org = getOrganization();
			// Adds the amount to the current organization's usage, so a negative amount lowers it.
			org.setCurrentDiskUsage(org.getCurrentDiskUsage() + amount);
			VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(org);
		}

		public void record(Object owner, long amount, char kind, boolean notify) throws PersistentException {
			addStorage(owner, amount, kind, notify);
		}
	}
}
