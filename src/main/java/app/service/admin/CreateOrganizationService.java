/*
 * Handles an admin request to create an organization, and holds the helper that emails the
 * activation link. handle reads the organization, manager and licensing options from the XML
 * request, then runs a CreateOrganizationTask on the request thread. That task creates the records
 * and reports a status code through StatusNotifier, so handle returns no response document.
 * sendActivationEmail is called by the task after a confirmation token has been stored, and it
 * fills text and HTML templates from the current CloudContext organization.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPOrganization;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import app.cloud.CloudContext;
import app.handler.HandlerException;
import app.handler.RequestHandler;
import app.mail.MailSender;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.XmlElement;
import server.core.MailMessage;
import server.settings.ServerLocator;
import server.template.TemplateFiller;
import server.template.TemplateLoader;

/**
 * Create Organization Service.
 */
public class CreateOrganizationService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request, HttpServletResponse response, ServiceRequest serviceRequest) throws HandlerException {
		// parse request
		XmlElement rootElement = serviceRequest.getRoot();
		int orgId = rootElement.getInt("orgId");
		String orgName = rootElement.getText("name");
		String domain = rootElement.getText("domain");
		String workspaceId = rootElement.getText("workspaceId");
		String userName = rootElement.getText("manager");
		String userEmail = rootElement.getText("email");
		String hashedPassword = rootElement.getText("hashedPassword");
		String googleIdToken = rootElement.getText("googleIdToken");
		// Absent elements fall back to defaults: the product "vpuml", emailTrusted false and
		// sendConfirmation true. The task therefore sends a confirmation email unless the caller
		// opts out.
		String product = rootElement.getText("product", "vpuml");
		boolean emailTrusted = rootElement.getBoolean("emailTrusted", false);
		boolean sendConfirmationNotification = rootElement.getBoolean("sendConfirmation", true);
		String type = rootElement.getText("type");
		boolean eval = rootElement.getBoolean("eval", false);
		boolean academic = rootElement.getBoolean("academic", false);
		boolean onlineAcademic = rootElement.getBoolean("onlineAcademic", false);
		List<String> emailDomains = null;
		long expiryDate = 0;
		// The expiry date and the list of email domains are read only for online academic
		// organizations. For every other organization they stay 0 and null.
		if(onlineAcademic) {
			expiryDate = rootElement.getLong("expiryDate");
			emailDomains = new ArrayList<String>();
			// Each child of the first EmailDomains element adds its "value" text to the list. A
			// missing element leaves the list empty rather than null.
			XmlElement emailDomainsElement = rootElement.getChild("EmailDomains", 0);
			if(emailDomainsElement != null) {
				for(Iterator i=emailDomainsElement.iterator(); i.hasNext();) {
					emailDomains.add(((XmlElement)i.next()).getText("value"));
				}
			}
		}

		// create organization
		ErrorLogger.info("CreateOrganizationService: "+orgId+", "+orgName+", "+domain+", "+userName+" ("+userEmail+")");
		// run() is called directly, not on a new thread, so the request blocks until creation, the
		// demo project or confirmation email, and the status notification have all finished.
		new CreateOrganizationTask(this, orgId, orgName, domain, workspaceId, userName, userEmail, hashedPassword, googleIdToken, product, emailTrusted, sendConfirmationNotification, type, eval, onlineAcademic, academic, expiryDate, emailDomains).run();
		// The outcome is delivered through StatusNotifier, so the caller receives no response
		// document.
		return null;
	}

	/**
	 * Builds and sends the activation email for the organization currently held by CloudContext.
	 * The confirm link embeds that organization's domain and confirmation token, so the token must
	 * already be set. Template-loading and mail failures surface as IOException.
	 */
	public static void sendActivationEmail(String userName, String userEmail) throws IOException {
		VPOrganization organization = CloudContext.getOrganization();
		// The load order fixes the array layout: index 0 is the plain-text template and index 1 is
		// the HTML template.
		String[] templates = TemplateLoader.getInstance().load("subscription_confirmation.txt", "subscription_confirmation.html");
		TemplateFiller templateFiller = new TemplateFiller();
		templateFiller.set("${imagePath}", "https://acme-modeler.example/images");
		templateFiller.set("${userName}", userName);
		templateFiller.set("${workspaceId}", organization.getWorkspaceId());
		templateFiller.set("${confirmLink}", "https://"+organization.getDomain()+"/confirm_subscription.jsp?token="+organization.getConfirmationToken());
		MailMessage mailMessage = new MailMessage();
		mailMessage.to = userName+"<"+userEmail+">";
		mailMessage.subject = "Activate your Acme Modeler account";
		mailMessage.textBody = templateFiller.fill(templates[0]);
		mailMessage.htmlBody = templateFiller.fill(templates[1]);
		try {
			// An unsupported encoding for the sender name is only logged, which leaves the from
			// address unset rather than aborting the send.
			mailMessage.from = new InternetAddress(ServerLocator.getInstance().getMailServerEmail(), "Acme Modeler");
		} catch(UnsupportedEncodingException e) {ErrorLogger.info(e);}
		try {
			// MessagingException is wrapped in IOException so callers deal with a single checked
			// exception type.
			MailSender.send(mailMessage);
		} catch(MessagingException e) {throw new IOException(e);}
	}

}
