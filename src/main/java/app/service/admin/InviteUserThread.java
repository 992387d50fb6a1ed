/*
 * Background thread that invites users into organizations. For each email-to-organization entry it
 * switches the context to that organization, saves a new user whose name and email are the address
 * together with a fresh invite code, commits, and mails an acceptance link built from the
 * organization's domain. A failure is logged and rolled back for that entry only, and the loop
 * moves on. After the loop the thread closes its persistence session and clears the context.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserDAO;
import com.vp.vpserver.server.model.VPUserInfo;

import java.util.Map;

import javax.mail.internet.InternetAddress;

import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import app.cloud.CloudContext;
import app.mail.MailSender;
import common.ids.IdGenerator;
import common.logging.ErrorLogger;
import common.util.IdFactory;
import server.core.MailMessage;
import server.settings.ServerLocator;

class InviteUserThread extends Thread {

	/**
	 * Key is the invitee's email address, value the organization id.
	 */
	private final Map<String, Integer> users;

	InviteUserThread(UpdateUserLicenseService owner, String name, Map<String, Integer> users) {
		super(name);
		this.users = users;
	}

	@Override
	public void run() {
		for (Map.Entry<String, Integer> entry : users.entrySet()) {
			PersistentTransaction tx = null;
			try {
				// Entries may name different organizations, so the context is set per entry before
				// any persistence work.
				CloudContext.setOrgId(entry.getValue());
				tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
				VPUserInfo info = new VPUserInfo();
				info.setUserInfoId(IdGenerator.getInstance().nextId());
				info.setName(entry.getKey());
				info.setEmail(entry.getKey());
				VPUser user = new VPUser();
				user.setInfo(info);
				String inviteCode = IdFactory.generate();
				user.setInviteCode(inviteCode);
				VPUserDAO.save(user);
				// Committed before the mail is built, so a later mail failure does not remove the
				// saved user.
				tx.commit();

				VPOrganization organization = CloudContext.getOrganization();
				MailMessage mailMessage = new MailMessage();
				mailMessage.to = entry.getKey();
				mailMessage.subject = "You are invited to " + organization.getName();
				mailMessage.textBody = "You are invited to join " + organization.getName() + ":\n\nhttps://" + organization.getDomain() + "/accept_invite.jsp?code=" + inviteCode + "\n";
				mailMessage.from = new InternetAddress(ServerLocator.getServer().getMailServerEmail(), "Acme Modeler");
				MailSender.send(mailMessage);
			} catch (Exception e) {
				ErrorLogger.error(e);
				ErrorLogger.warn("Fail on invite user: " + entry.getKey() + " to organization " + entry.getValue());
				if (tx != null) {
					try {
						tx.rollback();
					} catch (PersistentException ee) {
						ErrorLogger.error(ee);
					}
				}
			}
		}
		// Runs once after all entries, releasing this thread's session and organization context.
		PersistentSession.closeCurrent();
		CloudContext.clear();
	}
}
