/*
 * Creates an organization in steps, each of which can lower the status code it finally sends.
 * First an optional Google ID token is verified into a user id. Next OrganizationManager creates
 * the records in one transaction, and the cache is refreshed before commit. If that succeeds, a
 * demo project is built when a demo folder exists for the domain. Otherwise, when the email is not
 * trusted, a fresh confirmation token is saved and the activation email may be sent. The result
 * code always goes to StatusNotifier, keyed by domain.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPOrganizationDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

import java.io.File;
import java.util.List;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import app.cache.CacheRefresher;
import app.cloud.CloudContext;
import app.cloud.GoogleTokenVerifier;
import app.core.OrganizationManager;
import app.core.StatusNotifier;

import common.logging.ErrorLogger;
import common.util.IdFactory;

class CreateOrganizationTask implements Runnable {

	private final int orgId;
	private final String name;
	private final String domain;
	private final String workspaceId;
	private final String manager;
	private final String email;
	private final String hashedPassword;
	private final String product;
	private final boolean emailTrusted;
	private final boolean sendConfirmation;

	/**
	 * These are set only by the constructor and never reassigned, even though they are not final.
	 */
	private String googleIdToken;
	private boolean eval;
	private boolean academic;
	private boolean onlineAcademic;
	private long expiryDate;
	private List<String> emailDomains;
	private String type;

	public CreateOrganizationTask(
			CreateOrganizationService service,
			int orgId,
			String orgName,
			String domain,
			String workspaceId,
			String userName,
			String userEmail,
			String hashedPassword,
			String googleIdToken,
			String product,
			boolean emailTrusted,
			boolean sendConfirmation,
			String type,
			boolean eval,
			boolean onlineAcademic,
			boolean academic,
			long expiryDate,
			List emailDomains) {
		this.orgId = orgId;
		this.name = orgName;
		this.domain = domain;
		this.workspaceId = workspaceId;
		this.manager = userName;
		this.email = userEmail;
		this.hashedPassword = hashedPassword;
		this.googleIdToken = googleIdToken;
		this.product = product;
		this.emailTrusted = emailTrusted;
		this.sendConfirmation = sendConfirmation;
		this.type = type;
		this.eval = eval;
		this.onlineAcademic = onlineAcademic;
		this.academic = academic;
		this.expiryDate = expiryDate;
		this.emailDomains = emailDomains;
	}

	@Override
	public void run() {
		// valid carries the outcome from one step to the next. Once it is false, creation and the
		// follow-up steps are skipped.
		boolean valid = true;
		String googleUserId = null;
		// verify google id token
		if(googleIdToken != null && googleIdToken.length() > 0) {
			googleUserId = GoogleTokenVerifier.verify(googleIdToken);
			if(googleUserId == null) {
				ErrorLogger.warn("Fail on create organization: "+orgId+", "+domain+", "+name+", "+manager+" ("+email+"), invalid google id token.");
				valid = false;
			}
		}

		// create organization
		if(valid) {
			PersistentTransaction tx = null;
			try {
				tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
				// A false return from createOrganization does not throw, so the transaction still
				// commits and the cache is still refreshed.
				valid = new OrganizationManager().createOrganization(
						orgId, name, domain, workspaceId, manager, email, emailTrusted, hashedPassword, googleUserId, type, eval, product, onlineAcademic, academic, expiryDate, emailDomains
					);
				// The refresh runs before commit, inside the open transaction.
				CacheRefresher.refresh();
				tx.commit();
			} catch(Throwable e) {
				valid = false;
				ErrorLogger.error(e);
				ErrorLogger.warn("Fail on create organization: "+orgId+", "+domain+", "+name+", "+manager+" ("+email+")");
				if(tx != null) {
					try {
						tx.rollback();
					} catch(PersistentException ee) {ErrorLogger.error(ee);}
				}
			}
		}
		// status code sent to the notifier
		int result = valid ?
				114 : 101;

		// create demo project or send confirmation email
		if(valid) {
			// The code starts as 114 on success and 101 on failure, and 104 replaces 114 when the
			// demo project cannot be created. Trusted emails with no demo folder keep 114 and get
			// no confirmation email.
			File folder = DemoFolder.forDomain(domain);
			if(folder.exists() && folder.isDirectory()) {
				// create demo project
				boolean success = DemoProjectCreator.create(domain, folder, orgId, manager, email, hashedPassword, googleUserId, true);
				if(!success)
					result = 104;
			} else if(!emailTrusted) {
				// send confirmation email
				PersistentTransaction tx = null;
				try {
					tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
					// The organization is taken from CloudContext, not looked up by orgId, so this
					// depends on the context that createOrganization left behind.
					VPOrganization organization = CloudContext.getOrganization();
					organization.setConfirmationToken(IdFactory.generate());
					VPOrganizationDAO.save(organization);
					tx.commit();
					// The token is saved and committed even when sendConfirmation is false. A mail
					// failure is logged and rolled back, but the token is already committed, and
					// the status code stays 114.
					if(this.sendConfirmation)
						CreateOrganizationService.sendActivationEmail(manager, email);
				} catch(Throwable e) {
					ErrorLogger.error(e);
					if(tx != null) {
						try {
							tx.rollback();
						} catch(PersistentException ee) {ErrorLogger.error(ee);}
					}
				}
			}
		}

		// send result
		StatusNotifier.getInstance().send(domain, (char)result);
	}

}
