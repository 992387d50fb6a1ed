/*
 * Exercises the diagram handlers behind the /selritia endpoint through JSON posts with logged-in
 * sessions. The BeforeAll step builds organisation 910 with users ann, bob, cid and dan and the
 * projects dia-proj and dia-other. Diagrams 7001 (vp1) and 7003 (vp3) go in dia-proj and 7002
 * (vp2) in dia-other, each with SHAPES as its source file. It adds two topics on 7001 and shares
 * 7001 with bob accepted, 7003 with bob unaccepted, and 7002 with cid and dan. It also adds a
 * PmDiagramShare and layers A and B on 7003. Handlers remember a showing diagram per client, so
 * later calls in a test depend on an earlier OpenDiagram.
 */
package app.selritia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cloud.CloudContext;
import app.project.ProjectRegistry;
import com.vp.vpserver.server.model.PmDiagramShare;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramLayer;
import com.vp.vpserver.server.model.TWPublishSharedDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;
import com.vp.vpserver.server.model.TWPublisherViewer;
import com.vp.vpserver.server.model.TWTopic;
import com.vp.vpserver.server.model.TWTopicContent;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import server.TestServer;

class DiagramHandlersTest {
	/**
	 * Three shapes, m1, m2 and m3, on layers A, B and C; only m1 has an x, 10, which the element
	 * detail test checks.
	 */
	static final String SHAPES = "{\"type\":\"ClassDiagram\",\"shapes\":[{\"modelId\":\"m1\",\"name\":\"Order\",\"layerId\":\"A\",\"x\":10},"
			+ "{\"modelId\":\"m2\",\"name\":\"Item\",\"layerId\":\"B\"},{\"modelId\":\"m3\",\"name\":\"Note\",\"layerId\":\"C\"}]}";
	/**
	 * The setup session, used by the helpers while data builds rows and closed at its end; layerId
	 * uses a session from db() instead.
	 */
	static PersistentSession db;
	static String ann, bob, cid;
	static int cidInfo, layerA;

	@BeforeAll
	static void data() throws Exception {
		TestServer.url("/");
		CloudContext.setOrgId(910);
		db = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = db.beginTransaction();
		VPOrganization org = new VPOrganization();
		org.setId(910);
		org.setDomain("dia.example");
		db.saveOrUpdate(org);
		VPUser a = TestServer.user("ann", "dia.example"), b = TestServer.user("bob", "dia.example"), c = TestServer.user("cid", "dia.example");
		// cid's user-info id is kept because UnshareDiagram names users by that id.
		cidInfo = c.getInfo().getUserInfoId();
		TWProject project = TestServer.project("dia-proj", a), other = TestServer.project("dia-other", a);
		TWPublishDiagram one = diagram(project, 7001, "vp1"), two = diagram(other, 7002, "vp2"), three = diagram(project, 7003, "vp3");
		// Topic 1 on m1 was last replied to at 1000 and has 2 posts; topic 2 on m2 was at 3000 and
		// has 1 post. The OpenDiagram and ShowTopics checks depend on these values.
		topic(one, 1, "m1", 1000, 2);
		topic(one, 2, "m2", 3000, 1);
		share(one, b, true);
		share(three, b, false);
		share(two, c, false);
		share(two, TestServer.user("dan", "dia.example"), false);
		PmDiagramShare pm = new PmDiagramShare();
		pm.setDiagramId(two.getId());
		db.saveOrUpdate(pm);
		for (String id : new String[] { "A", "B" }) {
			TWPublishDiagramLayer layer = new TWPublishDiagramLayer();
			layer.setLayerId(id);
			three.layers.add(layer);
		}
		db.saveOrUpdate(three);
		// Flushing gives the layers database ids before layer A's id is read.
		db.flush();
		layerA = layerId("A");
		tx.commit();
		db.close();
		CloudContext.clear();
		ann = TestServer.login("ann@dia.example", "pw", "dia.example");
		bob = TestServer.login("bob@dia.example", "pw", "dia.example");
		cid = TestServer.login("cid@dia.example", "pw", "dia.example");
	}

	static TWPublishDiagram diagram(TWProject project, int diagramId, String vpId) throws Exception {
		// Each diagram's SHAPES file goes under diagrams/<vpId>.json in its project folder before
		// DiagramSync.updateDiagram is given that folder and the diagram.
		File source = new File(project.getProjectDir(), "diagrams/" + vpId + ".json");
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), SHAPES);
		TWPublishDiagram diagram = new TWPublishDiagram();
		diagram.setName("Diagram " + vpId);
		diagram.setDiagramId(diagramId);
		diagram.setVpId(vpId);
		diagram.setProjectId(project.getId());
		DiagramSync.updateDiagram(project.getProjectDir(), diagram);
		db.saveOrUpdate(diagram);
		return diagram;
	}

	static void topic(TWPublishDiagram diagram, int id, String modelId, long at, int posts) throws Exception {
		TWTopic topic = new TWTopic();
		topic.setTopicId(id);
		topic.setDiagramId(diagram.getId());
		topic.setModelId(modelId);
		topic.setTitle("Topic " + id);
		topic.setLastReplyAt(at);
		db.saveOrUpdate(topic);
		// Each post is a TWTopicContent that replies to the topic, so posts sets the reply count
		// checked later.
		for (int i = 0; i < posts; i++) {
			TWTopicContent content = new TWTopicContent();
			content.setReplyToTopic(topic);
			db.saveOrUpdate(content);
		}
	}

	static void share(TWPublishDiagram diagram, VPUser user, boolean accepted) throws Exception {
		// A share needs the viewer, the shared-diagram link and a SHARED update dated now; the
		// unshare test expects those updates to be gone afterwards.
		TWPublisherViewer viewer = new TWPublisherViewer();
		viewer.setUser(user);
		viewer.setAccepted(accepted);
		TWPublishSharedDiagram share = new TWPublishSharedDiagram();
		share.setPublishDiagram(diagram);
		share.setSharedTo(viewer);
		db.saveOrUpdate(viewer);
		db.saveOrUpdate(share);
		TWPublisherUpdate update = new TWPublisherUpdate();
		update.setUserId(user.getId());
		update.setDiagramId(diagram.getId());
		update.setType(DashboardService.SHARED);
		update.setUpdateDate(new java.util.Date());
		db.saveOrUpdate(update);
	}

	static int layerId(String layer) throws Exception {
		Number id = (Number) db().createQuery("select Id from TWPublishDiagramLayer where layerId = :l and orgId = 910").setString("l", layer).uniqueResult();
		// No row gives 0, which the layer test uses to show that layer B was removed.
		return id == null ? 0 : id.intValue();
	}

	static PersistentSession db() throws Exception {
		return VPServerDesignPersistentManager.instance().getSession();
	}

	static JsonObject send(int status, String session, String type, String data) throws Exception {
		// The data text is spliced in raw, so it must already be valid JSON; the HTTP status is
		// asserted with the body as the message.
		var response = TestServer.send("POST", "/selritia", "{\"type\":\"" + type + "\",\"sessionId\":\"" + session + "\",\"data\":" + data + "}");
		assertEquals(status, response.statusCode(), response.body());
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	static JsonObject send(String session, String type, String data) throws Exception {
		// Shorthand for a 200 reply that returns only its result object.
		return send(200, session, type, data).getAsJsonObject("result");
	}

	@Test
	void openedDiagramAnswersItsDetailElementsAndTopics() throws Exception {
		// latestTopicReplyAt 2000 keeps only topic 2, last replied to at 3000, so one topic comes
		// back and its id is 2.
		JsonObject diagram = send(ann, "OpenDiagram", "{\"projectTwId\":\"dia-proj\",\"diagramTwId\":\"vp1\",\"latestTopicReplyAt\":2000}").getAsJsonObject("diagram");
		assertEquals("[7001, \"Diagram vp1\", 3, 2]", "[" + diagram.get("diagramId") + ", " + diagram.get("name") + ", "
				+ diagram.getAsJsonArray("shapes").size() + ", " + diagram.getAsJsonArray("topics").get(0).getAsJsonObject().get("topicId") + "]");
		assertEquals(1, diagram.getAsJsonArray("topics").size());
		// OpenDiagramDetail takes no ids and answers for the diagram ann just opened: a topic
		// count of 2 and one viewer, bob.
		JsonObject detail = send(ann, "OpenDiagramDetail", "{}").getAsJsonObject("diagramDetail");
		assertEquals("ClassDiagram 2 1", detail.get("type").getAsString() + " " + detail.get("topicCount") + " " + detail.get("viewerCount"));
		assertEquals(10, send(ann, "OpenDiagramElementDetail", "{\"modelId\":\"m1\"}").getAsJsonObject("shapeDetail").get("x").getAsInt());
		assertEquals("The diagram has no element m9.", send(ann, "OpenDiagramElementDetail", "{\"modelId\":\"m9\"}").get("errorMessage").getAsString());
		JsonObject topic = send(ann, "SelectDiagramElement", "{\"modelId\":\"m1\"}").getAsJsonArray("topicSummaries").get(0).getAsJsonObject();
		assertEquals("1 2", topic.get("topicId") + " " + topic.get("replyCount"));
		// With 0 as the bound, both of ann's topics come back, while cid gets none.
		assertEquals(2, send(ann, "ShowTopics", "{\"latestTopicReplyAt\":0}").getAsJsonArray("topics").size());
		assertEquals(0, send(cid, "ShowTopics", "{\"latestTopicReplyAt\":0}").getAsJsonArray("topics").size());
		// cid holds a share only for 7002, so opening 7001 is refused.
		assertEquals("The diagram is not shared with you.", send(cid, "OpenDiagram", "{\"diagramId\":7001}").get("errorMessage").getAsString());
	}

	@Test
	void elementsAndDetailWithoutAShowingDiagramAnswerAnError() throws Exception {
		// bob never opens a diagram in these tests, so each handler finds nothing showing.
		for (String type : new String[] { "SelectDiagramElement", "OpenDiagramDetail", "OpenDiagramElementDetail" }) {
			assertEquals("The diagram is not available.", send(bob, type, "{\"modelId\":\"m1\"}").get("errorMessage").getAsString());
		}
	}

	@Test
	void viewersOfTheProjectAndDiagramsSharedWithTheUser() throws Exception {
		JsonObject viewer = send(ann, "ProjectViewers", "{\"projectId\":\"dia-proj\"}").getAsJsonArray("viewers").get(0).getAsJsonObject();
		// bob comes first, accepted, with summaries for his two shared diagrams in dia-proj;
		// naming vp1 still gives one viewer.
		assertEquals("\"bob\" true 2", viewer.get("name") + " " + viewer.get("accepted") + " " + viewer.getAsJsonArray("diagramSummaries").size());
		assertEquals(1, send(ann, "ProjectViewers", "{\"projectId\":\"dia-proj\",\"diagramId\":\"vp1\"}").getAsJsonArray("viewers").size());
		// SharedDiagrams for bob counts both his shares, accepted or not.
		assertEquals(2, send(bob, "SharedDiagrams", "{}").getAsJsonArray("diagramsSummary").size());
	}

	@Test
	void unshareOneViewerThenAllDropsSharesUpdatesAndTheShowingDiagram() throws Exception {
		send(cid, "OpenDiagram", "{\"diagramId\":7002}");
		// The hash is read while 7002 is showing for cid, so it can be compared after the
		// unshares.
		String hash = send(200, cid, "ShowingDiagram", "{}").getAsJsonObject("hash").get("diagramsHash").getAsString();
		// cloud.mode is set only around the unshare calls and is always cleared in finally, so the
		// other tests run without it.
		System.setProperty("cloud.mode", "1");
		try {
			// Unsharing by cid's user-info id leaves dan as the one viewer; the second call, with
			// no userIds, removes the rest.
			send(ann, "UnshareDiagram", "{\"twProjectId\":\"dia-other\",\"twDiagramId\":\"vp2\",\"userIds\":[" + cidInfo + "]}");
			assertEquals(1, send(ann, "ProjectViewers", "{\"projectId\":\"dia-other\"}").getAsJsonArray("viewers").size());
			send(ann, "UnshareDiagram", "{\"twProjectId\":\"dia-other\",\"twDiagramId\":\"vp2\"}");
		} finally {
			System.clearProperty("cloud.mode");
		}
		assertEquals(0, send(ann, "ProjectViewers", "{\"projectId\":\"dia-other\"}").getAsJsonArray("viewers").size());
		assertNotEquals(hash, send(200, cid, "ShowingDiagram", "{}").getAsJsonObject("hash").get("diagramsHash").getAsString());
		// Besides the changed hash, cid's client no longer has a showing diagram.
		assertNull(HashRegistry.getInstance().forClient(ProjectRegistry.get(cid).getClientId()).getShowingDiagram());
		// The organisation is set for this direct query and cleared after it. The row for 7002
		// must read an update count of 0, a PmDiagramShare count of 0 and an organisation disk
		// usage of -6.
		CloudContext.setOrgId(910);
		assertEquals("[0, 0, -6]", db().createQuery("select (select count(*) from TWPublisherUpdate u where u.diagramId = d.Id), (select count(*) from PmDiagramShare p where p.diagramId = d.Id),"
				+ " (select o.currentDiskUsage from VPOrganization o where o.id = 910) from TWPublishDiagram d where d.diagramId = 7002").list().stream().map(r -> java.util.Arrays.toString((Object[]) r)).findFirst().get());
		CloudContext.clear();
	}

	@Test
	void layerOptionKeepsUnchangedLayersAndPublishesOnlyTheSharedOnes() throws Exception {
		// Option 1 with layers A and C: A already exists, B is not listed and C is new.
		send(ann, "UpdateShareLayerOption", "{\"twProjectId\":\"dia-proj\",\"twDiagramId\":\"vp3\",\"shareLayerOption\":1,\"layerIds\":[\"A\",\"C\"]}");
		// Layer A keeps its database id, so it was left in place rather than recreated, while B is
		// gone.
		assertEquals(layerA, layerId("A"));
		assertEquals(0, layerId("B"));
		JsonObject diagram = send(ann, "OpenDiagram", "{\"diagramId\":7003}").getAsJsonObject("diagram");
		// The first two shapes returned are m1 and m3, on layers A and C; m2, on the unlisted
		// layer B, is not between them.
		assertEquals("m1 m3", diagram.getAsJsonArray("shapes").get(0).getAsJsonObject().get("modelId").getAsString() + " "
				+ diagram.getAsJsonArray("shapes").get(1).getAsJsonObject().get("modelId").getAsString());
	}
}
