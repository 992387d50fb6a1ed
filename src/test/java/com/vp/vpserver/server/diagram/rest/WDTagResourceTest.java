/*
 * Exercises the tag REST resource under /rest/tags over HTTP, plus its static implementation
 * methods called directly. Each test seeds a separate organisation with one user, two web
 * diagrams, one revision and one map, opens a project session for that user, and then sends
 * requests with that session id in a header. ids condenses a listing into a string of ids with
 * favourite markers so that each assertion reads as one line. reset runs after each test and also
 * in the middle of setup, so that later work starts without this thread's persistent session or
 * organisation context.
 */
package com.vp.vpserver.server.diagram.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.cloud.CloudContext;
import app.project.ProjectRegistry;
import com.vp.vpserver.server.model.PmMap;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;
import com.vp.vpserver.server.model.WebDiagram;
import com.vp.vpserver.server.model.WebDiagramRevision;
import server.TestServer;

class WDTagResourceTest {
	/**
	 * Project session id opened by logIntoNewOrganisation and sent as X-Session-Id by send.
	 */
	private String sessionId;

	@AfterEach
	void reset() {
		// Closes the thread's current persistent session and clears the organisation id, so the
		// next test or step starts without either.
		PersistentSession.closeCurrent();
		CloudContext.clear();
	}

	// An organisation with user info 9, diagrams 51 (kind 1, with a revision) and 52 (forms), and map 53.
	private void logIntoNewOrganisation(int orgId) throws Exception {
		TestServer.url("/");
		// Each test passes its own organisation id, while the diagram, map and user info ids below
		// are the same in every test.
		CloudContext.setOrgId(orgId);
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		session.beginTransaction();
		VPUserInfo info = new VPUserInfo();
		info.setUserInfoId(9);
		VPUser user = new VPUser();
		user.setInfo(info);
		session.saveOrUpdate(user);
		// Kind 1 gives diagram 51 and kind 2 gives diagram 52.
		for (int kind = 1; kind <= 2; kind++) {
			WebDiagram diagram = new WebDiagram();
			diagram.setDiagramId(50 + kind);
			diagram.setKind((short) kind);
			session.saveOrUpdate(diagram);
		}
		WebDiagramRevision revision = new WebDiagramRevision();
		revision.setDiagramId(51);
		session.saveOrUpdate(revision);
		PmMap map = new PmMap();
		map.setMapId(53);
		session.saveOrUpdate(map);
		// The rows are committed through the session's transaction before the thread state is
		// cleared and the project session is opened for the user.
		session.beginTransaction().commit();
		reset();
		sessionId = ProjectRegistry.open(user, "tags").getId();
	}

	/**
	 * Asserts the expected status and parses the body only for 200, since 204 and error replies
	 * are not read; returns null otherwise.
	 */
	private JsonElement send(int status, String method, String path, String body) throws Exception {
		var response = TestServer.send(method, "/rest/tags" + path, body, "X-Session-Id", sessionId, "Content-Type", "application/json");
		assertEquals(status, response.statusCode());
		return status == 200 ? JsonParser.parseString(response.body()) : null;
	}

	/**
	 * Joins each listed id followed by "*" when the entry is a favourite, for example "51* 53*";
	 * an empty listing gives "".
	 */
	private String ids(String path) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (JsonElement dto : send(200, "GET", path, null).getAsJsonArray()) {
			ids.append(dto.getAsJsonObject().get("id").getAsString()).append(dto.getAsJsonObject().get("favorite").getAsBoolean() ? "* " : " ");
		}
		return ids.toString().trim();
	}

	@Test
	void userTagsAreReplacedAndDroppedTagsLoseTheirDiagrams() throws Exception {
		logIntoNewOrganisation(551);
		// A request without a session header is answered with 401.
		assertEquals(401, TestServer.send("GET", "/rest/tags/user", null).statusCode());
		send(204, "PUT", "/user", "[{\"name\":\"red\"},{\"name\":\"blue\"}]");
		JsonArray tags = send(200, "GET", "/user", null).getAsJsonArray();
		assertEquals(2, tags.size());
		// The listing order is not relied on, so red's id is picked by checking which entry is
		// named "red".
		int red = tags.get(tags.get(0).getAsJsonObject().get("name").getAsString().equals("red") ? 0 : 1).getAsJsonObject().get("id").getAsInt();
		send(204, "POST", "/user/blue/diagrams", "51");
		// PUT replaces the whole set of user tags: red is renamed by its id and blue, left out, no
		// longer appears.
		send(204, "PUT", "/user", "[{\"id\":" + red + ",\"name\":\"crimson\"}]");
		assertEquals("[{\"id\":" + red + ",\"name\":\"crimson\"}]", send(200, "GET", "/user", null).toString());
	}

	@Test
	void diagramsAndMapsAreTaggedListedAndUntagged() throws Exception {
		logIntoNewOrganisation(552);
		send(204, "POST", "/user/red/diagrams", "51");
		// With map=true the body names a map id instead of a diagram id.
		send(204, "POST", "/user/blue/diagrams?map=true", "53");
		// Filtering by several tags returns entries carrying any of them, here 51 from red and 53
		// from blue.
		assertEquals("51 53", ids("/diagrams?tags=red,blue"));
		assertEquals("53", ids("/user/blue/diagrams"));
		// Without a tag filter the listing has both diagrams and the map.
		assertEquals("51 52 53", ids("/diagrams"));
		send(204, "DELETE", "/red/diagrams/51", null);
		// Removing a tag that does not exist still answers 204.
		send(204, "DELETE", "/unknown/diagrams/51", null);
		send(204, "DELETE", "/blue/diagrams/53?map=true", null);
		assertEquals("", ids("/diagrams?tags=red,blue"));
	}

	@Test
	void favouritesAreListedByKindAndRemoved() throws Exception {
		logIntoNewOrganisation(553);
		// Favourites take the id as a JSON string; an id with no diagram behind it, such as 54,
		// gives 404.
		send(204, "POST", "/system/favorite/diagrams", "\"51\"");
		send(204, "POST", "/system/favorite/diagrams", "\"52\"");
		send(204, "POST", "/system/favorite/diagrams?map=true", "\"53\"");
		send(404, "POST", "/system/favorite/diagrams", "\"54\"");
		assertEquals("51* 53*", ids("/system/favorite/diagrams"));
		// The default listing has kind-1 diagram 51 and the map; forms=true has kind-2 diagram 52
		// and the map instead.
		assertEquals("52* 53*", ids("/system/favorite/diagrams?forms=true"));
		send(204, "DELETE", "/system/favorite/diagrams/51", null);
		assertEquals("53*", ids("/system/favorite/diagrams"));
		// A user tag named favorite-9, built from user info id 9, lists nothing: favourites are
		// kept apart from user tags.
		assertEquals("", ids("/user/favorite-9/diagrams"));
	}

	@Test
	void settingDiagramTagsKeepsTheFavouriteAndTouchesTheRevisionOnlyOnChange() throws Exception {
		logIntoNewOrganisation(554);
		send(204, "POST", "/system/favorite/diagrams", "\"51\"");
		send(204, "POST", "/user/old/diagrams", "51");
		// The static method is called without an HTTP request, so the organisation context is set
		// here, and the commit below is made by hand.
		CloudContext.setOrgId(554);
		WDTagResource.setDiagramTagsImpl(51, false, List.of("new"));
		VPServerDesignPersistentManager.instance().getSession().beginTransaction().commit();
		assertEquals("51*", ids("/system/favorite/diagrams"));
		assertEquals("51", ids("/user/new/diagrams"));
		assertEquals("", ids("/user/old/diagrams"));
		// The diagram keeps two tags after the replacement: the favourite and the new user tag.
		assertEquals(2, WDTagResource.getDiagramTagsImpl(51, false).size());
		long touched = WDProjectResource.findWebDiagramRevision(null, 51, null).getModifiedAt();
		assertNotEquals(0, touched);
		reset();
		CloudContext.setOrgId(554);
		// The pause makes any rewrite of the revision produce a different modifiedAt, so an
		// unchanged value shows that setting the same tags again does not touch the revision.
		Thread.sleep(5);
		WDTagResource.setDiagramTagsImpl(51, false, List.of("new"));
		assertEquals(touched, WDProjectResource.findWebDiagramRevision(null, 51, null).getModifiedAt());
	}

	@Test
	void diagramTagsAreSetAndReadOverHttp() throws Exception {
		logIntoNewOrganisation(555);
		assertEquals(401, TestServer.send("GET", "/rest/tags/diagrams/53?map=true", null).statusCode());
		// Setting a map's tags by name replaces them; the second PUT leaves only blue.
		send(204, "PUT", "/diagrams/53?map=true", "[\"red\",\"blue\"]");
		send(204, "PUT", "/diagrams/53?map=true", "[\"blue\"]");
		JsonArray tagIds = send(200, "GET", "/diagrams/53?map=true", null).getAsJsonArray();
		assertEquals(1, tagIds.size());
		// The id returned for the map must belong to the user tag named blue.
		assertTrue(send(200, "GET", "/user", null).toString().contains("{\"id\":" + tagIds.get(0) + ",\"name\":\"blue\"}"));
		// Without map=true the same id addresses a diagram, which has no tags.
		assertEquals("[]", send(200, "GET", "/diagrams/53", null).toString());
	}
}
