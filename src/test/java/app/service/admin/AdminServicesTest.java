/*
 * Posts XML requests to the /admin/ services through TestServer and checks the HTTP status and the
 * XML replies. post asserts a 200 status and returns the body. create builds a CreateOrganization
 * element whose name, workspace id, manager and password hash all derive from the org id, and
 * appends any extra attributes raw. The first test walks one organisation through its mailed
 * confirmation link, reports, password and workspace changes and deletion. The others cover an
 * unreadable licence, the instance configuration, diagram type copying and a refused licence
 * batch.
 */
package app.service.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

import server.TestServer;

class AdminServicesTest {
	@AfterEach
	void reset() {
		// Runs after every test, including the one that opens a persistent session directly to
		// edit licences.
		PersistentSession.closeCurrent();
	}

	private static String post(String service, String body) throws Exception {
		var response = TestServer.send("POST", "/admin/" + service, body);
		assertEquals(200, response.statusCode());
		return response.body();
	}

	private static void create(int orgId, String domain, String email, String extra) throws Exception {
		// For example, create(4401, ...) produces workspaceId 'ws4401' and hashedPassword
		// 'hash4401', the values later read back by GetUserPassword and renamed by
		// ChangeWorkspaceId.
		post("CreateOrganization", "<CreateOrganization orgId='" + orgId + "' name='Org " + orgId + "' domain='" + domain + "' workspaceId='ws" + orgId
				+ "' manager='Manager " + orgId + "' email='" + email + "' hashedPassword='hash" + orgId + "' " + extra + "/>");
	}

	@Test
	void organisationIsCreatedMailedReportedChangedAndDeleted() throws Exception {
		// Only the first organisation is created while this server runs; the two created after it
		// is stopped pass emailTrusted='true'.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			create(4401, "t4a.example", "ann@t4a.example", "");
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			String mail = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
			// The confirmation link is built on the organisation's own domain, t4a.example.
			assertTrue(mail.contains("https://t4a.example/confirm_subscription.jsp?token="), mail);
		} finally {
			smtp.stop();
		}
		create(4402, "t4b.example", "bob@t4b.example", "emailTrusted='true' eval='true'");
		create(4403, "t4b.example", "eve@t4b.example", "emailTrusted='true'");

		String info = post("GetOrganizationInfo", "<GetOrganizationInfo orgId='4401'/>");
		// The regex fixes every attribute except createDate, which may be any digits; an
		// organisation without a trusted email reports confirmed="false".
		assertTrue(info.matches("<Organizations><Organization confirmed=\"false\" createDate=\"\\d+\" currentDiskUsage=\"0\" managerEmail=\"ann@t4a.example\""
				+ " managerName=\"Manager 4401\" name=\"Org 4401\" orgId=\"4401\"/></Organizations>"), info);
		assertTrue(post("GetOrganizationInfo", "<GetOrganizationInfo orgId='4402'/>").contains("confirmed=\"true\" createDate="));
		// Without orgId the reply lists organisations in general, and it must carry an
		// evaluationExpiryDate attribute.
		assertTrue(post("GetOrganizationInfo", "<GetOrganizationInfo/>").contains("evaluationExpiryDate="));
		// 4403 reuses the domain of 4402 and must report an empty list.
		assertEquals("<Organizations/>", post("GetOrganizationInfo", "<GetOrganizationInfo orgId='4403'/>"));

		String users = post("GetUsers", "<GetUsers modifiedAt='0'/>");
		assertTrue(users.contains("domain=\"t4b.example\" email=\"bob@t4b.example\""), users);

		assertEquals("<getUserPasswordResult password=\"hash4401\"/>", post("GetUserPassword", "<GetUserPassword email='ann@t4a.example'/>"));
		assertEquals("<ChangeUserPasswordResult success=\"true\"/>", post("ChangeUserPassword", "<ChangeUserPassword email='ann@t4a.example' password='new'/>"));
		// The email is also accepted as a child element instead of an attribute.
		assertEquals("<getUserPasswordResult password=\"new\"/>", post("GetUserPassword", "<GetUserPassword><email>ann@t4a.example</email></GetUserPassword>"));

		assertEquals("<ChangeWorkspaceIdResult result=\"success\"/>", post("ChangeWorkspaceId", "<ChangeWorkspaceId old='ws4401' new='renamed'/>"));
		// After the rename, the old workspace id no longer resolves, so a second rename from
		// ws4401 fails.
		assertEquals("<ChangeWorkspaceIdResult message=\"Organization not found.\" result=\"failed\"/>",
				post("ChangeWorkspaceId", "<ChangeWorkspaceId old='ws4401' new='again'/>"));

		assertEquals("<DeleteOrganization success=\"true\"/>", post("DeleteOrganization", "<DeleteOrganization orgId='4401' domain='t4a.example' sync='true'/>"));
		// A repeat delete of the same org without domain must return false.
		assertEquals("<DeleteOrganization success=\"false\"/>", post("DeleteOrganization", "<DeleteOrganization orgId='4401' sync='true'/>"));
		assertEquals("<getUserPasswordResult/>", post("GetUserPassword", "<GetUserPassword email='ann@t4a.example'/>"));
		assertEquals("<Organizations/>", post("GetOrganizationInfo", "<GetOrganizationInfo orgId='4401'/>"));
	}

	@Test
	void undecodableLicenceLeavesRevisionReportFalse() throws Exception {
		// The licence of every user in org 4404 is overwritten with an undecodable value through a
		// direct HQL update, then committed.
		create(4404, "t4d.example", "dan@t4d.example", "emailTrusted='true'");
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = session.beginTransaction();
		session.createQuery("update VPUser set license = 'bad' where orgId = 4404").executeUpdate();
		tx.commit();
		String info = post("GetOrganizationInfo", "<GetOrganizationInfo revision='true'/>");
		assertTrue(info.contains("hasRevision=\"false\" managerEmail=\"dan@t4d.example\""), info);
	}

	@Test
	void instanceConfigurationDiagramTypesAndRefusedLicenceBatch() throws Exception {
		// An empty body is enough; the reply echoes the configured data folder.
		assertEquals("<CloudInstance dataFolderPath=\"./target/test-data\"/>", post("GetCloudInstanceConfiguration", ""));

		// A bundled diagram type file is written so that DiagramTypesUpdate has something to copy
		// into the data folder. The finally block removes it even if the assertion fails; deleting
		// the parent folder only succeeds when it is empty.
		File bundled = new File("war/WEB-INF/diagramtypes/t4.xml");
		bundled.getParentFile().mkdirs();
		Files.writeString(bundled.toPath(), "<DiagramType/>");
		try {
			assertEquals("", post("DiagramTypesUpdate", ""));
		} finally {
			bundled.delete();
			bundled.getParentFile().delete();
		}
		assertEquals("<DiagramType/>", Files.readString(new File("target/test-data/diagramtypes/t4.xml").toPath()));

		assertEquals("<UpdateUserLicenseResult error=\"Cannot decrypt ejson\" success=\"false\"/>",
				post("UpdateUserLicense", "<UpdateUserLicense ejson='eyJ0eXBlIjoxNH0='/>"));
	}
}
