/*
 * Creates and deletes organizations. Creation refuses a taken id or domain, stores the
 * organization with a signed evaluation expiry, and adds its first user as manager, all in the
 * caller's transaction. Deletion runs its own transaction: it removes every organization-scoped
 * row table by table, then the organization, and after the commit its files under
 * organizations/<id>.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.hibernate.mapping.PersistentClass;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import app.checkin.SignedToken;
import app.cloud.CloudContext;
import app.config.AppConfig;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPOrganizationCriteria;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;
import common.ids.IdGenerator;
import common.logging.ErrorLogger;
import common.util.IdFactory;
import server.setup.DatabaseSetup;

public class OrganizationManager {
	public static int getMode() {
		return Integer.parseInt(AppConfig.getInstance().get("organization.mode", "0"));
	}

	public boolean createOrganization(int orgId, String name, String domain, String workspaceId, String manager, String email, boolean emailTrusted,
			String hashedPassword, String googleUserId, String type, boolean eval, String product, boolean onlineAcademic, boolean academic,
			long expiryDate, List<String> emailDomains) throws PersistentException {
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		VPOrganizationCriteria sameDomain = new VPOrganizationCriteria();
		sameDomain.domain.eq(domain);
		// A clash on either the primary key or the domain aborts with false before anything is
		// written.
		if (session.get(VPOrganization.class, orgId) != null || sameDomain.uniqueVPOrganization() != null) {
			ErrorLogger.warn("Organization exists: " + orgId + ", " + domain);
			return false;
		}
		long now = System.currentTimeMillis();
		VPOrganization organization = new VPOrganization();
		organization.setId(orgId);
		organization.setName(name);
		organization.setDomain(domain);
		organization.setWorkspaceId(workspaceId);
		// A null type gives 0; a non-numeric one throws NumberFormatException.
		organization.setType(type == null ? 0 : Short.parseShort(type));
		organization.setCreateDate(new Timestamp(now));
		// The expiry date is set only for online academic organizations.
		if (onlineAcademic) {
			organization.setExpiryDate(new Timestamp(expiryDate));
		}
		long evaluationDays = Long.parseLong(AppConfig.getInstance().get("evaluation.days", "30"));
		// An evaluation expires after evaluation.days: the default of 30 adds 30*86400000 =
		// 2592000000 ms to now. Otherwise SignedToken.VALID_UNTIL is used. Either time is passed
		// to SignedToken.createToken with the organization name.
		organization.setEvaluationExpiryDate(SignedToken.createToken(name, eval ? now + evaluationDays * 24 * 60 * 60 * 1000L : SignedToken.VALID_UNTIL));
		session.saveOrUpdate(organization);

		// The thread's current organization stays set to the new one after this method returns.
		CloudContext.setOrgId(orgId);
		VPUserInfo info = new VPUserInfo();
		info.setUserInfoId(IdGenerator.getInstance().nextId());
		info.setName(manager);
		info.setEmail(email);
		info.setGoogleId(googleUserId);
		VPUser user = new VPUser();
		user.setInfo(info);
		user.setTwId(IdFactory.generate());
		// OnlineEvaluationCheck compares Password with the SHA-256 hex of the entered password, so
		// login there succeeds only if this value has that form.
		user.setPassword(hashedPassword);
		// The manager role gives this first user full access through AccessControl.
		user.setManagerRole(true);
		session.saveOrUpdate(user);
		return true;
	}

	public boolean deleteOrganization(int orgId) {
		PersistentTransaction tx = null;
		try {
			PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
			tx = session.beginTransaction();
			VPOrganization organization = (VPOrganization) session.get(VPOrganization.class, orgId);
			// An unknown id rolls back and returns false.
			if (organization == null) {
				tx.rollback();
				return false;
			}
			// Dependent tables first: the reverse of the database's dependency order.
			for (int i = DatabaseSetup.tableNames.length - 1; i >= 0; i--) {
				// Each table name is resolved to an entity in VPOrganization's package; only
				// entities with an orgId property are purged.
				PersistentClass entity = VPServerDesignPersistentManager.instance().getMetadata()
						.getEntityBinding(VPOrganization.class.getPackageName() + "." + DatabaseSetup.tableNames[i]);
				if (entity.hasProperty("orgId")) {
					session.createQuery("delete from " + entity.getEntityName() + " where orgId = :orgId").setInteger("orgId", orgId).executeUpdate();
				}
			}
			session.delete(organization);
			tx.commit();
			// Runs only after the commit, so the rows are already gone when files are touched. An
			// IOException here still goes to the handler and gives false.
			deleteFolder(new File(AppConfig.getInstance().getDataFolder(), "organizations/" + orgId).toPath());
			return true;
		} catch (Exception e) {
			ErrorLogger.error(e);
			if (tx != null) {
				try {
					tx.rollback();
				} catch (PersistentException ee) {
					ErrorLogger.error(ee);
				}
			}
			return false;
		}
	}

	/**
	 * Reverse path order puts children before their parents, for example organizations/7/a.zip
	 * before organizations/7, so each directory is empty when it is deleted. A missing folder is a
	 * no-op.
	 */
	private static void deleteFolder(Path folder) throws IOException {
		if (Files.exists(folder)) {
			try (Stream<Path> files = Files.walk(folder)) {
				for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(file);
				}
			}
		}
	}
}
