/*
 * Drives the diagram sharing, check-in and discussion services end to end, then asserts on the
 * mails they deliver to an in-process GreenMail SMTP server. The @BeforeAll method starts that
 * server and points the mail.smtp.host and mail.smtp.port system properties at it. It then seeds
 * one organisation, five users and project mail-proj owned by ann, with cid linked as a member,
 * and adds diagram 8111/d1, shared with bob and watched by bob and cid, plus a thumbnail file.
 * Finally it logs four users in and keeps their session ids in static fields. Each test sends
 * requests through DiagramHandlersTest.send or checkin, then waits for its mail with mail(). Every
 * test shares the one SMTP server and its growing list of received messages, so each lookup needs
 * a recipient and subject pair that identifies the message it wants.
 */
package app.selritia;

import static app.selritia.DiagramHandlersTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.orm.PersistentTransaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import app.cloud.CloudContext;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUser_TWProject;
import server.TestServer;
import server.publish.ThumbnailStore;

class SelriTiaMailTest {
	/**
	 * Port 0 leaves the choice of port to the system; data() reads the bound port back after
	 * start() and publishes it for the mail sender.
	 */
	static GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
	/**
	 * Session ids returned by TestServer.login, passed as the first argument to send.
	 */
	static String ann, bob, cid, eve;
	/**
	 * User info ids, the values that request bodies put into userIds and notifyUserIds.
	 */
	static int annInfo, cidInfo, danInfo, eveInfo;
	/**
	 * A 50x50 PNG that the post test uploads, so its mail can be checked for width="50".
	 */
	static byte[] png;

	@BeforeAll
	static void data() throws Exception {
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		// This must follow start(), because the bound port only exists once the server is running.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		TestServer.url("/");
		// The org id stays set only while the seed rows are written and is cleared before the
		// logins run.
		CloudContext.setOrgId(1111);
		DiagramHandlersTest.db = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = DiagramHandlersTest.db.beginTransaction();
		VPOrganization org = new VPOrganization();
		org.setId(1111);
		org.setDomain("mail.example");
		DiagramHandlersTest.db.saveOrUpdate(org);
		// Users live in dia.example, while the organisation domain mail.example is what each login
		// passes as its third argument.
		VPUser a = TestServer.user("ann", "dia.example"), b = TestServer.user("bob", "dia.example"), c = TestServer.user("cid", "dia.example");
		a.setTwId("mail-ann");
		annInfo = a.getInfo().getUserInfoId();
		cidInfo = c.getInfo().getUserInfoId();
		danInfo = TestServer.user("dan", "dia.example").getInfo().getUserInfoId();
		eveInfo = TestServer.user("eve", "dia.example").getInfo().getUserInfoId();
		TWProject project = TestServer.project("mail-proj", a);
		project.setName("MailProj");
		// Linking cid to the project makes cid a member, which is why cid later receives the "of
		// your project MailProj" wording rather than the follower wording bob gets.
		VPUser_TWProject link = new VPUser_TWProject();
		link.setvPUser(c);
		link.settWProject(project);
		DiagramHandlersTest.db.saveOrUpdate(link);
		TWPublishDiagram diagram = DiagramHandlersTest.diagram(project, 8111, "d1");
		DiagramHandlersTest.share(diagram, b, true);
		diagram.watchedBy.add(b);
		diagram.watchedBy.add(c);
		// A 300x200 image stored as the "l" thumbnail of diagram 8111; the share mail must show it
		// at 120x80, the same 3:2 ratio.
		File thumbnail = ThumbnailStore.getInstance().getThumbnailFile(8111, "l");
		thumbnail.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", image);
		png = image.toByteArray();
		// The commit and close happen before any login, so the seeded rows are in place when the
		// server handles those requests.
		tx.commit();
		DiagramHandlersTest.db.close();
		CloudContext.clear();
		ann = TestServer.login("ann@dia.example", "pw", "mail.example");
		bob = TestServer.login("bob@dia.example", "pw", "mail.example");
		cid = TestServer.login("cid@dia.example", "pw", "mail.example");
		eve = TestServer.login("eve@dia.example", "pw", "mail.example");
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	static String mail(String to, String subject) throws Exception {
		// The sleep sits in the update clause, so the first scan runs at once with no delay.
		for (int i = 0; i < 50; i++, Thread.sleep(100)) {
			for (MimeMessage message : smtp.getReceivedMessages()) {
				if (message.getAllRecipients()[0].toString().equals(to + "@dia.example") && message.getSubject().equals(subject)) {
					return GreenMailUtil.getWholeMessage(message);
				}
			}
		}
		return fail("No mail \"" + subject + "\" to " + to);
	}

	@Test
	void shareInvitesANewViewerWithTheThumbnailAndTellsAMember() throws Exception {
		// dan is not on the project while cid is a member, so the same share must produce an
		// invitation for dan and a plain notice for cid.
		send(ann, "ShareDiagram", "{\"twProjectId\":\"mail-proj\",\"twDiagramIds\":[\"d1\"],\"userIds\":[" + danInfo + "," + cidInfo + "],\"note\":\"Please review\"}");
		String invite = mail("dan", "ann has shared a diagram with you");
		assertTrue(invite.contains("Please review") && invite.contains("Content-ID: <diagramThumbnail>") && invite.contains("image/png")
				&& invite.contains("width=\"120\" height=\"80\""), invite);
		// The greedy leading .* makes the regex capture the word characters after the last
		// inviteCode= in the message; (?s) lets it span line breaks. Opening the join page with
		// that code is what turns dan into an accepted viewer.
		TestServer.send("GET", "/selritia_join.jsp?inviteCode=" + invite.replaceAll("(?s).*inviteCode=(\\w+).*", "$1"), null);
		assertTrue(send(ann, "ProjectViewers", "{\"projectId\":\"mail-proj\"}").toString().contains("\"name\":\"dan\",\"email\":\"dan@dia.example\",\"accepted\":true"));
		assertFalse(mail("cid", "ann has shared a diagram with you").contains("inviteCode"));
	}

	/**
	 * Packs the diff text and one shape JSON into a zip with the entries diff.vppdif and
	 * diagrams/p1.json, then posts it to /checkin as ann. The reply is not examined, so callers
	 * check the effect through later mail or service calls. getBytes uses the platform default
	 * charset.
	 */
	static void checkin(String project, String diff, String shapes) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("diff.vppdif"));
			out.write(diff.getBytes());
			out.putNextEntry(new ZipEntry("diagrams/p1.json"));
			out.write(shapes.getBytes());
		}
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(TestServer.url("/checkin?project=" + project))).header("X-Session-Id", ann).header("Content-Type", "application/zip")
				.POST(BodyPublishers.ofByteArray(zip.toByteArray())).build(), BodyHandlers.ofString());
	}

	@Test
	void commitTellsFollowersAndMembersGetTheirVariant() throws Exception {
		checkin("MailProj", "diagram\tu\td1\tClassDiagram\tD1\n", "{}");
		// cid, a member, and bob, a follower, get the same subject with different bodies.
		assertTrue(mail("cid", "ann has modified a diagram").contains("of your project MailProj on"));
		assertTrue(mail("bob", "ann has modified a diagram").contains("Diagram d1</a> of MailProj on"));
	}

	@Test
	void checkinPublishesItsDiagramsAndTheNextOneGivesFollowersANotice() throws Exception {
		// "Published" is not a seeded project, so the loop below looks up the id the server
		// assigned to it by name, keeping the last matching row's id.
		checkin("Published", "diagram\tc\tp1\tClassDiagram\tP1\n", DiagramHandlersTest.SHAPES);
		String project = null;
		for (JsonElement row : JsonParser.parseString(TestServer.send("GET", "/checkin/projects", null, "X-Session-Id", ann).body()).getAsJsonArray()) {
			project = row.getAsJsonObject().get("name").getAsString().equals("Published") ? row.getAsJsonObject().get("id").getAsString() : project;
		}
		JsonObject diagram = send(ann, "OpenDiagram", "{\"projectTwId\":\"" + project + "\",\"diagramTwId\":\"p1\"}").getAsJsonObject("diagram");
		// "P1" comes from the diff line and "Order" from the first shape in
		// DiagramHandlersTest.SHAPES.
		assertEquals("P1 Order", diagram.get("name").getAsString() + " " + diagram.getAsJsonArray("shapes").get(0).getAsJsonObject().get("name").getAsString());
		send(ann, "ShareDiagram", "{\"twProjectId\":\"" + project + "\",\"twDiagramIds\":[\"p1\"],\"userIds\":[" + eveInfo + "]}");
		// Waiting for eve's mail first gives the second check-in time to be processed before the
		// dashboard is polled.
		checkin("Published", "diagram\tu\tp1\tClassDiagram\tP1\n", "{}");
		mail("eve", "ann has modified a diagram");
		// Polls the dashboard for up to about 5 seconds until the followed-update count leaves 0;
		// the count must then be exactly 1.
		for (int i = 0; i < 50 && send(eve, "Dashboard", "{}").getAsJsonObject("notificationList").get("followedUpdatesCount").getAsInt() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, send(eve, "Dashboard", "{}").getAsJsonObject("notificationList").get("followedUpdatesCount").getAsInt());
	}

	@Test
	void postAndRepliesMailFollowersCreatorNamedUsersAndRepliers() throws Exception {
		String upload = send(bob, "UploadFile", "{\"content\":\"" + Base64.getEncoder().encodeToString(png) + "\"}").get("uploadId").getAsString();
		// The content holds "<red>", which the mail must show escaped as &lt;red&gt;, next to the
		// uploaded 50-pixel image.
		send(bob, "PostTopic", "{\"diagramId\":8111,\"title\":\"Colours\",\"content\":{\"content\":\"Too <red>\"},\"uploadId\":\"" + upload + "\"}");
		String post = mail("cid", "bob has created a post in SelriTia");
		assertTrue(post.contains("of your project MailProj") && post.contains("Too &lt;red&gt;") && post.contains("width=\"50\""), post);
		// The first topic in cid's list is taken to be the post bob just created.
		int topic = send(cid, "ShowTopics", "{\"latestTopicReplyAt\":0}").getAsJsonArray("topics").get(0).getAsJsonObject().get("topicId").getAsInt();
		// cid's reply notifies ann: bob, as the post's creator, gets a "replied" mail that names
		// ann, and ann gets a separate "sent you a post" mail.
		send(cid, "ReplyTopic", "{\"topicId\":" + topic + ",\"content\":{\"content\":\"Fine\"},\"notifyUserIds\":[" + annInfo + "]}");
		assertTrue(mail("bob", "cid has replied your post in SelriTia").contains("and notified ann"));
		assertTrue(mail("ann", "cid has sent you a post in SelriTia").contains("Hi ann"));
		// ann's reply notifies nobody: cid is now mailed as an earlier replier, and bob's mail for
		// this reply must not mention notified users.
		send(ann, "ReplyTopic", "{\"topicId\":" + topic + ",\"content\":{\"content\":\"Agreed\"},\"notifyUserIds\":[]}");
		assertTrue(mail("cid", "ann has replied your post in SelriTia").contains("the post Colours you replied"));
		assertFalse(mail("bob", "ann has replied your post in SelriTia").contains("notified"));
	}
}
