/*
 * Exercises the request dispatcher behind /selritia, which takes a JSON envelope of type,
 * sessionId and data. Data for organisation 909 is seeded once before all tests through the static
 * db session and helper methods: users ann and bob, one project each, three topics of which one is
 * on a diagram of bob's that is shared to ann, and three publisher updates for ann. Ann then logs
 * in and her session is shared by the tests; the device test uses its own login for bob, so
 * logging out there leaves ann's session working.
 */
package selritia.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cloud.CloudContext;
import app.image.FilePaths;
import app.project.ProjectRegistry;
import app.selritia.DashboardService;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishSharedDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;
import com.vp.vpserver.server.model.TWPublisherViewer;
import com.vp.vpserver.server.model.TWTopic;
import com.vp.vpserver.server.model.TWTopicContent;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import server.TestServer;

class SelriTiaDispatcherTest {
	/**
	 * Session used only while data() seeds rows; the helpers save through it and it is closed at
	 * the end of setup.
	 */
	static PersistentSession db;
	static String session;
	/**
	 * Id of ann's topic update, the one the dashboard is expected to list first.
	 */
	static int post;

	@BeforeAll
	static void data() throws Exception {
		TestServer.url("/");
		CloudContext.setOrgId(909);
		db = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = db.beginTransaction();
		VPOrganization org = new VPOrganization();
		org.setId(909);
		org.setDomain("sel.example");
		db.saveOrUpdate(org);
		VPUser ann = TestServer.user("ann", "sel.example"), bob = TestServer.user("bob", "sel.example");
		TWProject mine = TestServer.project("sel-mine", ann), other = TestServer.project("sel-other", bob);
		// Topic 1 is on ann's own project and topic 2 on bob's, so ann should see the first but
		// not the second.
		topic(diagram(mine), 1, "Login flow");
		topic(diagram(other), 2, "Login hidden");
		TWPublishDiagram shared = diagram(other);
		TWTopicContent content = topic(shared, 3, "Login shared");
		// The viewer links ann to the shared diagram, which is how topic 3 on bob's project
		// becomes visible to her.
		TWPublisherViewer viewer = new TWPublisherViewer();
		viewer.setUser(ann);
		TWPublishSharedDiagram share = new TWPublishSharedDiagram();
		share.setPublishDiagram(shared);
		share.setSharedTo(viewer);
		db.saveOrUpdate(viewer);
		db.saveOrUpdate(share);
		// Three updates with times 3000, 2000 and 1000; only the last, the followed one, is
		// already read.
		post = update(ann, shared, DashboardService.TOPIC, 3000, content, false);
		update(ann, shared, DashboardService.SHARED, 2000, null, false);
		update(ann, shared, DashboardService.FOLLOWED, 1000, null, true);
		tx.commit();
		db.close();
		CloudContext.clear();
		// Login happens after the commit and after the organisation context is cleared, so the
		// server reads the committed rows.
		session = TestServer.login("ann@sel.example", "pw", "sel.example");
	}

	/**
	 * Opens a session for queries made after setup, since db is closed by then.
	 */
	static PersistentSession db() throws Exception {
		return VPServerDesignPersistentManager.instance().getSession();
	}

	static TWPublishDiagram diagram(TWProject project) throws Exception {
		TWPublishDiagram diagram = new TWPublishDiagram();
		diagram.setName("Diagram of " + project.getTwId());
		diagram.setProjectId(project.getId());
		db.saveOrUpdate(diagram);
		return diagram;
	}

	/**
	 * Saves a topic with the given id and title, and one content replying to it whose text is
	 * "About " plus the title.
	 */
	static TWTopicContent topic(TWPublishDiagram diagram, int id, String title) throws Exception {
		TWTopic topic = new TWTopic();
		topic.setTopicId(id);
		topic.setDiagramId(diagram.getId());
		topic.setTitle(title);
		TWTopicContent content = new TWTopicContent();
		content.setReplyToTopic(topic);
		content.setContent("About " + title);
		db.saveOrUpdate(topic);
		db.saveOrUpdate(content);
		return content;
	}

	/**
	 * Saves one publisher update for user and diagram and returns its id; content may be null.
	 */
	static int update(VPUser user, TWPublishDiagram diagram, int type, long time, TWTopicContent content, boolean read) throws Exception {
		TWPublisherUpdate update = new TWPublisherUpdate();
		update.setUserId(user.getId());
		update.setDiagramId(diagram.getId());
		update.setType(type);
		update.setUpdateDate(new Date(time));
		update.setTopicContent(content);
		update.setRead(read);
		db.saveOrUpdate(update);
		return update.getId();
	}

	/**
	 * Asserts the status, with the reply body as the failure message, and returns the "result"
	 * object of the reply.
	 */
	static JsonObject send(int status, String type, String data, String sessionId) throws Exception {
		var response = TestServer.send("POST", "/selritia", "{\"type\":\"" + type + "\",\"sessionId\":\"" + sessionId + "\",\"data\":" + data + "}");
		assertEquals(status, response.statusCode(), response.body());
		return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result");
	}

	static JsonObject send(String type, String data) throws Exception {
		return send(200, type, data, session);
	}

	@Test
	void requestsOutsideTheTableOrASessionAreRefused() throws Exception {
		// CheckFeature is answered even with a session id that does not exist, while Dashboard
		// with the same id gives 401 and an unknown type with a valid session gives 400.
		assertTrue(send(200, "CheckFeature", "{}", "none").get("getProjectMember").getAsBoolean());
		send(401, "Dashboard", "{}", "none");
		send(400, "Nothing", "{}", session);
	}

	@Test
	void dashboardCountsUnreadNotificationsAndMarksThemRead() throws Exception {
		JsonObject list = send("Dashboard", "{}").getAsJsonObject("notificationList");
		// One unread topic update and one unread shared update are counted, the read followed
		// update is not, and showNotificationsFrom is 1000.
		assertEquals("[1, 1, 0, 1000]", "[" + list.get("topicsUpdatesCount") + ", " + list.get("sharedUpdatesCount") + ", "
				+ list.get("followedUpdatesCount") + ", " + list.get("showNotificationsFrom") + "]");
		// The first notification is the topic update with time 3000, the newest of the three.
		JsonObject first = list.getAsJsonArray("notifications").get(0).getAsJsonObject();
		assertEquals(post, first.get("id").getAsInt());
		assertEquals("Login shared", first.get("title").getAsString());
		assertEquals("About Login shared", send("ShowNotificationDetail", "{\"notificationId\":" + post + "}").get("detail").getAsString());
		send("MarkNotificationsRead", "{\"notificationId\":" + post + "}");
		// After it is marked read, the dashboard no longer counts it.
		assertEquals(0, send("Dashboard", "{}").getAsJsonObject("notificationList").get("topicsUpdatesCount").getAsInt());
	}

	@Test
	void listUsersLeavesOutTheMembersOfAnExcludedProject() throws Exception {
		assertEquals("[\"ann\",\"bob\"]", names(send("ListUsers", "{}").getAsJsonArray("users")));
		// Bob is a member of sel-other, so excluding that project leaves only ann.
		assertEquals("[\"ann\"]", names(send("ListUsers", "{\"excludeProjectId\":\"sel-other\"}").getAsJsonArray("users")));
	}

	static String names(JsonArray users) {
		JsonArray names = new JsonArray();
		users.forEach(user -> names.add(user.getAsJsonObject().get("name")));
		return names.toString();
	}

	@Test
	void searchFindsTheVisibleTopicsAndRecordsThePhrase() throws Exception {
		// The uppercase phrase still finds both topics ann can see, the shared topic 3 listed
		// first, and leaves out topic 2 on bob's unshared diagram.
		JsonObject found = send("TopicSearch", "{\"phase\":\"LOGIN\"}");
		assertEquals(2, found.getAsJsonArray("topics").size());
		assertEquals(3, found.getAsJsonArray("topics").get(0).getAsJsonObject().get("topicId").getAsInt());
		// This phrase matches only the content of topic 1, "About Login flow".
		assertEquals(1, send("TopicSearch", "{\"phase\":\"about login flow\"}").getAsJsonArray("topics").size());
		// Search history lists the most recent phrase first.
		assertEquals("about login flow", send("SearchHistory", "{}").getAsJsonArray("searchHistories").get(0).getAsJsonObject().get("phrase").getAsString());
	}

	@Test
	void uploadStoresTheContentUnderTheUploadId() throws Exception {
		// The stored file must hold the bytes "hello" that the assertion below expects.
		String id = send("UploadFile", "{\"content\":\"aGVsbG8=\"}").get("uploadId").getAsString();
		// The organisation context is set only to resolve ann's user info id, which names the
		// upload file path, and is cleared again afterwards.
		CloudContext.setOrgId(909);
		int userInfoId = ProjectRegistry.findUser(session).getInfo().getUserInfoId();
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(FilePaths.getUploadFile(userInfoId, id).toPath()));
		CloudContext.clear();
	}

	@Test
	void deviceTokenOfflineAndLogout() throws Exception {
		// Uses bob's own login so that logging out below ends only that session and not ann's
		// shared one.
		String own = TestServer.login("bob@sel.example", "pw", "sel.example");
		assertTrue(send(200, "ValidateSession", "{}", own).get("valid").getAsBoolean());
		assertTrue(send(200, "UpdateDeviceToken", "{\"deviceToken\":\"sel-phone\"}", own).get("updated").getAsBoolean());
		assertTrue(send(200, "Offline", "{\"logout\":false}", own).get("success").getAsBoolean());
		// Going offline without logout marks the device row offline but keeps it.
		assertEquals(true, db().createQuery("select offline from SelriTiaDevice where token = 'sel-phone'").uniqueResult());
		assertTrue(send(200, "Offline", "{\"logout\":true}", own).get("success").getAsBoolean());
		// Going offline with logout removes the session from the registry and deletes the device
		// row, after which the session is no longer valid.
		assertNull(ProjectRegistry.get(own));
		assertNull(db().createQuery("from SelriTiaDevice where token = 'sel-phone'").uniqueResult());
		assertFalse(send(200, "ValidateSession", "{}", own).get("valid").getAsBoolean());
	}
}
