/*
 * Exercises the scrum REST resource under /rest/scrum against a render server started once for the
 * class on a free port, whose URL is placed in the renderserver.url system property. Each test
 * logs a user into its own organisation, seeds tables directly with JDBC through query, and then
 * checks replies, database rows or rendered files. One test swaps the render server for a
 * capturing server on the same port and starts a new one afterwards, so the static field always
 * holds the server that stopRenderServer has to stop.
 */
package com.vp.vpserver.server.scrum.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;

import com.sun.net.httpserver.HttpServer;

import app.cloud.CloudContext;
import app.config.AppConfig;
import app.project.ProjectRegistry;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;
import renderserver.RenderServerStandIn;
import server.TestServer;
import server.setup.DatabaseSetup;

class ScrumTest {
	private static HttpServer renderServer;
	private String sessionId;

	@BeforeAll
	static void startRenderServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back to build the URL.
		renderServer = RenderServerStandIn.start(0);
		System.setProperty("renderserver.url", "http://127.0.0.1:" + renderServer.getAddress().getPort() + "/");
	}

	@AfterAll
	static void stopRenderServer() {
		renderServer.stop(0);
	}

	@AfterEach
	void reset() {
		PersistentSession.closeCurrent();
		CloudContext.clear();
	}

	/**
	 * Opens a new JDBC connection with the configured URL as user SA, runs each statement in
	 * order, then runs sql if given and joins the first column of every row with "; ". A null sql
	 * returns "", so it can be used for inserts only.
	 */
	private static String query(String sql, String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(AppConfig.getInstance().getJdbcUrl(), "SA", ""); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
			StringBuilder rows = new StringBuilder();
			if (sql != null) {
				for (ResultSet r = s.executeQuery(sql); r.next();) {
					rows.append(rows.length() > 0 ? "; " : "").append(r.getString(1));
				}
			}
			return rows.toString();
		}
	}

	// Organisation orgId with a user, project "tw<orgId>" (projectId 1, member: the user) and sprint orgId.
	private void logIn(int orgId, boolean scrum) throws Exception {
		TestServer.url("/");
		CloudContext.setOrgId(orgId);
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		session.beginTransaction();
		VPUserInfo info = new VPUserInfo();
		info.setUserInfoId(7);
		VPUser user = new VPUser();
		user.setInfo(info);
		session.saveOrUpdate(user);
		// The user is committed through the ORM first, because its generated id is written into
		// the membership row below.
		session.beginTransaction().commit();
		reset();
		sessionId = ProjectRegistry.open(user, "scrum").getId();
		// Every seeded row uses orgId as its id as well, and the scrum flag decides whether the
		// project already counts as scrum.
		query(null, "insert into VPOrganization (id, domain, currentDiskUsage, type) values (" + orgId + ", 'org" + orgId + ".example', 0, 0)",
				"insert into TWProject (Id, orgId, projectId, TwId, Deleted, status, template, ueXceler, scrum) values (" + orgId + ", " + orgId + ", 1, 'tw" + orgId + "', false, 0, false, true, " + scrum + ")",
				"insert into VPUser_TWProject (orgId, vPUserId, tWProjectId) values (" + orgId + ", " + user.getId() + ", " + orgId + ")",
				"insert into UxSprint (Id, orgId, twProjectId) values (" + orgId + ", " + orgId + ", 'tw" + orgId + "')");
	}

	/**
	 * Builds a UxUserStory insert; columns and values are extra fragments that each start with ",
	 * ", for example story(1201, "Cart", ", description, UseCaseId", ", 'a<b', 1201").
	 */
	private String story(int orgId, String name, String columns, String values) {
		return "insert into UxUserStory (orgId, twProjectId, name, status, deleted, backlog, useCaseListIndex" + columns + ") values (" + orgId + ", 'tw" + orgId + "', '" + name + "', 0, false, false, 0" + values + ")";
	}

	private HttpResponse<String> send(String method, String path, String body, String type) throws Exception {
		return TestServer.send(method, "/rest/scrum" + path, body, "X-Session-Id", sessionId, "Content-Type", type);
	}

	@Test
	void conversionMakesEpicsStoriesAndTeamOnceOnly() throws Exception {
		logIn(1201, false);
		// Seeds a use case with one statement, a story tied to that use case and a story in the
		// sprint, so that each path of the conversion is covered.
		query(null, "insert into UxUseCase (Id, orgId, twProjectId, name, deleted) values (1201, 1201, 'tw1201', 'Checkout', false)",
				"insert into UxUseCaseStatement (orgId, twProjectId, useCaseStatementId, actor, function, businessValue) values (1201, 'tw1201', 5, 'shopper', 'pay', 'I get goods')",
				story(1201, "Cart", ", description, UseCaseId", ", 'a<b', 1201"), story(1201, "Login", ", description, SprintId", ", 'x', 1201"));
		HttpResponse<String> response = send("POST", "/projects/tw1201/scrum", null, "text/plain");
		assertEquals("/scrum.jsp#epic:proj=1", response.body());
		// Cart is filed under its use case's epic with its description HTML-escaped; Login goes to
		// Default Epic and gets a team because it is in the sprint; the statement becomes a new
		// story Pay with a sentence built from actor, function and business value.
		assertEquals("Cart:Checkout:a&lt;b:FALSE; Login:Default Epic:x:TRUE; Pay:Default Epic:As a shopper, I want to pay so that I get goods.:FALSE",
				query("select s.name || ':' || c.name || ':' || s.description || ':' || (s.ScTeamId is not null) from UxUserStory s join ScCard c on s.EpicId = c.Id where s.orgId = 1201 order by s.name"));
		assertEquals("Default Team:1", query("select t.name || ':' || count(*) from ScTeam t join ScTeamMember m on m.ScTeamId = t.Id where t.orgId = 1201 group by t.name"));
		// Converting the same project a second time is refused with 400.
		response = send("POST", "/projects/tw1201/scrum", null, "text/plain");
		assertEquals(400, response.statusCode());
	}

	@Test
	void epicStatusFollowsItsStories() throws Exception {
		logIn(1202, true);
		// Status 9 is seeded as read-only, and epic card 1202 is given two stories, A and B, with
		// B in the sprint.
		query(null, "insert into UxUserStoryStatus (orgId, twProjectId, statusId, readOnly) values (1202, 'tw1202', 9, true)",
				"insert into ScCard (Id, orgId, projectId, cardId, cardType, listIndex, status, defaultCard, modifiedAt) values (1202, 1202, 1, 1, 3, 0, 0, false, 0)",
				story(1202, "A", ", Id, EpicId", ", 12021, 1202"), story(1202, "B", ", Id, EpicId, SprintId", ", 12022, 1202, 1202"));
		assertEquals("1", send("PUT", "/stories/12021/status", "9", "text/plain").body());
		// The reply body goes from 1 to 2 as the second story of the same epic is given status 9.
		assertEquals("2", send("PUT", "/stories/12022/status", "9", "text/plain").body());
		assertEquals(404, send("PUT", "/stories/12029/status", "9", "text/plain").statusCode());
		query(null, "insert into ScCard (Id, orgId, projectId, cardId, cardType, listIndex, status, defaultCard, modifiedAt) values (1212, 1202, 1, 2, 3, 0, 0, false, 0)",
				story(1202, "C", ", Id, EpicId", ", 12023, 1212"), story(1202, "D", ", Id, EpicId", ", 12024, 1212"));
		// For a fresh epic with stories C and D, giving status 9 to one story answers 1.
		assertEquals("1", send("PUT", "/stories/12024/status", "9", "text/plain").body());
	}

	@Test
	void referenceIsStoredAndReadBack() throws Exception {
		logIn(1203, true);
		// The reference body is posted as raw bytes and the reply body is the reference key used
		// to read it back.
		String ref = send("POST", "/stories/references", "hello", "application/octet-stream").body();
		assertEquals("hello", send("GET", "/stories/references/" + ref, null, "text/plain").body());
		assertEquals(404, send("GET", "/stories/references/ref0", null, "text/plain").statusCode());
		// Reading without the session header gives 401 even for a valid reference.
		assertEquals(401, TestServer.send("GET", "/rest/scrum/stories/references/" + ref, null).statusCode());
	}

	@Test
	void mapsDiagramsAndHtmlAreRenderedThroughTheRenderServer() throws Exception {
		logIn(1204, true);
		File project = new File(AppConfig.getInstance().getDataFolder(), "projects/tw1204");
		// Output files left by earlier runs are deleted first, so the existence checks below only
		// see files written by this run.
		for (String file : new String[] { "maps/3.png", "pages/7/1.svg", "pages/7/2.svg" }) {
			new File(project, file).delete();
		}
		assertEquals(204, send("PUT", "/maps/1/3", "Journey", "text/plain").statusCode());
		// Diagram pages are written asynchronously; the loop waits up to 100 × 50 ms, that is 5 s,
		// for the last page to appear.
		assertEquals(204, send("POST", "/diagrams/1/7?type=Class&pages=2", null, "text/plain").statusCode());
		for (int i = 0; i < 100 && !new File(project, "pages/7/2.svg").exists(); i++) {
			Thread.sleep(50);
		}
		assertEquals(800, ImageIO.read(new File(project, "maps/3.png")).getWidth());
		// Rendering the map also updates the map's modifiedAt away from 0.
		assertNotEquals("0", query("select modifiedAt from PmMap where orgId = 1204 and mapId = 3"));
		assertTrue(Files.readString(new File(project, "pages/7/1.svg").toPath()).startsWith("<svg width=\"800\" height=\"600\""));
		// A separate HttpClient is used so that the PNG reply can be read as bytes.
		HttpResponse<byte[]> png = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(TestServer.url("/rest/scrum/render")))
				.header("X-Session-Id", sessionId).header("Content-Type", "text/html").POST(BodyPublishers.ofString("<p>hi</p>")).build(), BodyHandlers.ofByteArray());
		assertEquals(1, ImageIO.read(new ByteArrayInputStream(png.body())).getHeight());
	}

	@Test
	void htmlReachesTheRenderServerWithItsLineBreaks() throws Exception {
		logIn(1205, true);
		int port = renderServer.getAddress().getPort();
		// renderserver.url is already fixed, so a capturing server is bound to the same port after
		// the render server stops.
		renderServer.stop(0);
		StringBuilder posted = new StringBuilder();
		HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		capture.createContext("/api/render", exchange -> {
			posted.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		capture.start();
		try {
			send("POST", "/render", "<script>// note\nrun();</script>", "text/html");
		} finally {
			capture.stop(0);
			// The render server is restarted on that port in finally, and the static field is
			// updated, so later tests and stopRenderServer use the new instance.
			renderServer = RenderServerStandIn.start(port);
		}
		// The check looks for a literal backslash followed by n, so the line break reaches the
		// render server escaped in the posted body rather than dropped.
		assertTrue(posted.toString().contains("// note\\nrun();"), posted.toString());
	}

	@Test
	void patchAddsTheTeamTablesAndDefaultTeams() throws Exception {
		logIn(1206, true);
		// Removes the team tables and the story's team column and sets DatabaseVersion back to an
		// older value, so that initialize has to apply the patch again.
		query(null, story(1206, "S", ", SprintId", ", 1206"), "drop table ScSprintTeamMember cascade", "drop table ScSprintTeam cascade",
				"drop table ScTeamMember cascade", "drop table ScTeam cascade", "alter table UxUserStory drop column ScTeamId",
				"update DatabaseVersion set Version = '20180101'");
		new DatabaseSetup("./war").initialize();
		// After the patch the stored version is the one asserted here.
		assertEquals("20190301", query("select Version from DatabaseVersion"));
		// The patch creates a Default Team with team id 1 and sprint team id 1, adds the seeded
		// user (user info id 7) as its sprint member, and assigns the sprint's story S to that
		// team.
		assertEquals("Default Team:1:1:7", query("select t.name || ':' || t.teamId || ':' || st.sprintTeamId || ':' || m.userInfoId from ScTeam t join ScSprintTeam st on st.ScTeamId = t.Id"
				+ " join ScSprintTeamMember m on m.ScSprintTeamId = st.Id join UxUserStory s on s.ScTeamId = t.Id where t.orgId = 1206 and st.UxSprintId = 1206"));
	}
}
