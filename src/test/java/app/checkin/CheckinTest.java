/*
 * Drives the check-in servlet end to end over HTTP against the test server. The BeforeAll step
 * creates organisation 601 with domain t6.example, manager Mia and member Ann. It links Ann's
 * group to the projects T6Group and T6Closed, sets T6Closed to status 1 and logs both users in.
 * The tests share that data and the server's storage, so each one works on its own project name.
 * Commits send a zip holding one diff.vppdif entry and read the JSON reply.
 */
package app.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import app.cloud.CloudContext;
import app.config.AppConfig;
import app.project.ProjectEntry;
import app.project.ProjectRegistry;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserGroup;
import com.vp.vpserver.server.model.VPUserGroup_TWProject;
import core.scm.CheckinInfo;
import server.TestServer;

class CheckinTest {
	/**
	 * The refusal message the server returns for failed or blocked commits, compared in several
	 * tests.
	 */
	private static final String FATAL = "Fatal error occurred in committing the checkin.";
	private static String manager;
	private static String member;

	@BeforeAll
	static void accounts() throws Exception {
		TestServer.url("/");
		// The organisation is set only for the setup writes and is cleared after the commit,
		// before the HTTP logins.
		CloudContext.setOrgId(601);
		PersistentSession db = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = db.beginTransaction();
		VPOrganization org = new VPOrganization();
		org.setId(601);
		org.setDomain("t6.example");
		db.saveOrUpdate(org);
		TestServer.user("Mia", "t6.example").setManagerRole(true);
		VPUserGroup group = new VPUserGroup();
		group.users.add(TestServer.user("Ann", "t6.example"));
		db.saveOrUpdate(group);
		for (String name : new String[] { "T6Group", "T6Closed" }) {
			TWProject project = TestServer.project(name);
			project.setName(name);
			VPUserGroup_TWProject link = new VPUserGroup_TWProject();
			// Both link fields are set by reflection: tWProject gets the project and vPUserGroup
			// gets the group.
			for (String field : new String[] { "vPUserGroup", "tWProject" }) {
				java.lang.reflect.Field f = VPUserGroup_TWProject.class.getDeclaredField(field);
				f.setAccessible(true);
				f.set(link, field.equals("tWProject") ? project : group);
			}
			db.saveOrUpdate(link);
		}
		// Flushing writes the pending rows before the bulk update, which changes T6Closed's status
		// directly in the database.
		db.flush();
		db.createQuery("update TWProject set status = 1 where twId = 'T6Closed'").executeUpdate();
		tx.commit();
		db.close();
		CloudContext.clear();
		manager = TestServer.login("mia@t6.example", "pw", "t6.example");
		member = TestServer.login("ann@t6.example", "pw", "t6.example");
	}

	private static byte[] send(String path, String session, byte[] body) throws Exception {
		// Every request is a POST with a zip content type. The body is empty when none is given,
		// and the session header is added only when a session is given. The body bytes come back
		// whatever the status.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(TestServer.url(path))).header("Content-Type", "application/zip")
				.POST(BodyPublishers.ofByteArray(body == null ? new byte[0] : body));
		if (session != null) {
			request.header("X-Session-Id", session);
		}
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofByteArray()).body();
	}

	private static JsonObject json(byte[] body) {
		return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static JsonObject commit(String session, String project) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("diff.vppdif"));
			// Three tab-separated lines that describe the diagram Shop and the class Customer; the
			// mail test expects both to be reported as created.
			out.write("diagram\tc\tD1\tClassDiagram\tShop\nitem\tc\tD1\tI1\tClass\tCustomer\nelement\tc\tClass\tCustomer\n".getBytes());
		}
		return json(send("/checkin?project=" + project + "&label=work", session, zip.toByteArray()));
	}

	private static String projects(String session, String query) throws Exception {
		// The query is appended as it stands, so it must be empty or start with "?".
		return new String(send("/checkin/projects" + query, session, null), StandardCharsets.UTF_8);
	}

	@Test
	void commitsAreStoredAndMailedToWatchers() throws Exception {
		// Port 0 lets GreenMail take a free port, which is then published as the mail.smtp system
		// properties.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			assertEquals(1, commit(manager, "T6Mail").getAsJsonObject("status").get("revision").getAsInt());
			// The first commit's notice runs on the mail thread; let it finish before Mia starts watching.
			CheckinService.mailer.submit(() -> { }).get();
			send("/checkin/watch?project=T6Mail", manager, null);
			// Watching twice, the second time with interest=2, still yields a single notice mail,
			// as the final count shows.
			send("/checkin/watch?project=T6Mail&interest=2", manager, null);
			JsonObject second = commit(manager, "T6Mail");
			assertTrue(second.getAsJsonObject("status").get("success").getAsBoolean());
			assertEquals(2, second.getAsJsonObject("result").get("revision").getAsInt());
			String list = projects(manager, "");
			// Pulls the project id out of the listing. If the pattern misses, replaceAll returns
			// the whole listing unchanged, the path check fails and the listing is shown as the
			// message.
			String id = list.replaceAll(".*\\{\"name\":\"T6Mail\",\"id\":\"(\\w+)\"}.*", "$1");
			assertTrue(new File(AppConfig.getInstance().getDataFolder(), "projects/" + id + "/2.zip").isFile(), list);

			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			assertEquals("Project \"T6Mail\" change summary for revision 2", smtp.getReceivedMessages()[0].getSubject());
			String mail = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
			assertTrue(mail.contains("by Mia (mia@t6.example)") && mail.contains("Shop\tClass Diagram\tCreated") && mail.contains("  Customer\tClass\tCreated"), mail);
			// Draining the mail thread again before counting makes sure a late second notice would
			// not be missed.
			CheckinService.mailer.submit(() -> { }).get();
			assertEquals(1, smtp.getReceivedMessages().length);
		} finally {
			smtp.stop();
		}
	}

	@Test
	void unlicensedAccountGetsFiveRevisionsADay() throws Exception {
		// Six commits by the member get revisions 1 to 6; the seventh is refused with the fatal
		// message, and its result still shows revision 6.
		for (int revision = 1; revision <= 6; revision++) {
			assertEquals(revision, commit(member, "T6Quota").getAsJsonObject("status").get("revision").getAsInt());
		}
		JsonObject refused = commit(member, "T6Quota");
		assertEquals(FATAL, refused.getAsJsonObject("status").get("message").getAsString());
		assertEquals(6, refused.getAsJsonObject("result").get("revision").getAsInt());
	}

	@Test
	void projectsAreOpenOnlyToTheirMembers() throws Exception {
		commit(manager, "T6Own");
		// Each access error arrives in a top-level error field rather than under status.
		assertEquals("You are not assigned to this project.", commit(member, "T6Own").get("error").getAsString());
		assertEquals("No project named.", commit(member, "").get("error").getAsString());
		assertEquals("The project cannot be found on the server.", json(send("/checkin/watch?project=T6None", member, null)).get("error").getAsString());
		assertTrue(projects(manager, "?folderId=-1").contains("\"T6Own\""));
		assertFalse(projects(member, "").contains("\"T6Own\""));
		// Through a group as directly, a project of status 1 is not listed.
		assertTrue(projects(member, "").contains("\"T6Group\"") && !projects(member, "").contains("\"T6Closed\""));
		// A member who asks for all projects gets a text that mentions administrators instead of a
		// list.
		assertTrue(projects(member, "?all=true").contains("Only administrators"));
		assertTrue(json(send("/checkin/exists?project=T6Own", member, null)).get("exists").getAsBoolean());
	}

	@Test
	void reportsComeAsTextAndSpreadsheet() throws Exception {
		commit(manager, "T6Report");
		// An empty JSON object gives the text report and format 1 gives a spreadsheet, which is
		// read back with jxl, where getCell takes the column and then the row.
		String text = new String(send("/report", manager, "{}".getBytes()), StandardCharsets.UTF_8);
		assertTrue(text.contains("T6Report\n") && text.contains("Mia   Manage member, Teamwork member") && text.contains("mia@t6.example"), text);
		jxl.Workbook book = jxl.Workbook.getWorkbook(new ByteArrayInputStream(send("/report", manager, "{\"format\":1}".getBytes())));
		assertEquals("Project T6Report History", book.getSheet("T6Report").getCell(0, 0).getContents());
	}

	@Test
	void cancelledCheckinCommitsNothing() throws Exception {
		// An HTTP commit first creates T6Cancel so that it can be looked up directly below.
		commit(manager, "T6Cancel");
		try {
			ProjectRegistry.enter(manager);
			VPUser user = ProjectRegistry.findUser(manager);
			ProjectEntry entry = ProjectRegistry.findProject("T6Cancel", false);
			CheckinService service = new CheckinService(ProjectRegistry.get(manager), user, entry, new File("none"));
			ChangeEntry item = new ChangeEntry(entry.getId(), entry.getName(), entry.getName(), null, manager);
			DataAccess da = new DataAccess();
			CheckinTask task = new CheckinTask(service, item, da, new CheckinInfo(null));
			// The cancel action runs before the task's steps. The commit step therefore ends with
			// the fatal status and no result, even though prepareCommit succeeds.
			new CheckinActionListener(service).actionPerformed(null);
			task.runStep();
			assertTrue(task.prepareCommit(service, item, da, new ReportSettings()));
			task.runStep();
			assertTrue(new Gson().toJson(task.getStatus()).contains(FATAL));
			assertFalse(task.hasResult());

			CommitMemory memory = new CommitMemory();
			memory.remember(user, entry);
			memory.forgetCommitsByName("T6Cancel", "Mia");
			// Forgetting by project and user name removes the commit just remembered and leaves
			// none.
			assertEquals(0, memory.getCommits().length);

			// A timeout during the commit step keeps the lock until the step ends and keeps no revision; refused retries free nothing.
			CheckinService running = new CheckinService(ProjectRegistry.get(manager), user, entry, new File("pom.xml"));
			assertTrue(running.canCommit(null));
			new CheckinActionListener(running).actionPerformed(null);
			// The direct commit returns success false, revision 0 and the fatal message, and no
			// 2.zip appears in the project folder.
			assertEquals("{\"success\":false,\"revision\":0,\"message\":\"" + FATAL + "\"}", new Gson().toJson(running.commit(item, da, new ReportSettings())));
			assertFalse(new File(entry.getProject().getProjectDir(), "2.zip").exists());
			// While that commit is still open, two HTTP commits are refused the same way;
			// endCommit comes only after them.
			for (int i = 0; i < 2; i++) {
				assertEquals(FATAL, commit(manager, "T6Cancel").getAsJsonObject("status").get("message").getAsString());
			}
			running.endCommit();
		} finally {
			PersistentSession.closeCurrent();
			CloudContext.clear();
		}
	}
}
