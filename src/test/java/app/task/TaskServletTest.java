/*
 * Drives the task endpoint at /task end to end through TestServer, seeding tasks straight through
 * the ORM and checking both the JSON replies and what SelectTask reads back. All requests go
 * through send, which logs in as admin once and keeps the session id and the caller's user info id
 * in static fields that every test shares. Because these fields are filled lazily, a test must
 * call send before it reads session or me directly, as upload and the progress poll do. Attachment
 * content and upload progress are checked through a separate upload path.
 */
package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.vp.vpserver.server.model.TmTask;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import server.TestServer;

class TaskServletTest {
	/**
	 * Session id from the first login, reused by every later request in every test; stays null
	 * until send runs once.
	 */
	static String session;
	/**
	 * User info id of the logged-in admin, taken from the "hash" block of the latest reply that
	 * carries one; used as a valid member id in assignments and removals.
	 */
	static int me;

	/**
	 * Wraps data in the request envelope with a fixed old task hash, so any reply carrying a
	 * "hash" refreshes me. Returns the "result" object when there is one, otherwise the whole
	 * reply, which is where top-level errors such as "error" appear.
	 */
	static JsonObject send(String type, String data) throws Exception {
		if (session == null) {
			session = TestServer.login("admin", "admin", null);
		}
		HttpResponse<String> response = TestServer.send("POST", "/task",
				"{\"sessionId\":\"" + session + "\",\"type\":\"" + type + "\",\"hash\":{\"taskHash\":\"old\"},\"data\":" + data + "}");
		JsonObject out = JsonParser.parseString(response.body()).getAsJsonObject();
		if (out.has("hash")) {
			me = out.getAsJsonObject("hash").get("userInfoId").getAsInt();
		}
		return out.has("result") ? out.getAsJsonObject("result") : out;
	}

	/**
	 * Creates a task with subject "first" directly in the database, bypassing the endpoint, and
	 * returns its generated id, read after the commit.
	 */
	static int newTask() throws Exception {
		TestServer.url("/");
		// The session is committed and closed here, so the task is visible to the server's own
		// sessions before any request names it.
		PersistentSession s = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = s.beginTransaction();
		TmTask task = new TmTask();
		task.setSubject("first");
		s.saveOrUpdate(task);
		tx.commit();
		s.close();
		return task.getId();
	}

	/**
	 * The change argument is a raw JSON member list spliced after the type code, so it must be
	 * valid JSON on its own, for example "\"subject\":\"Renamed\"".
	 */
	static JsonObject update(int task, int type, String change) throws Exception {
		return send("UpdateTask", "{\"taskId\":" + task + ",\"type\":" + type + "," + change + "}");
	}

	@Test
	void updatesEachKindOfChangeAndSelectsTheTask() throws Exception {
		int task = newTask();
		JsonObject tag = send("AddTag", "{\"taskId\":" + task + ",\"tag\":\"urgent\"}");
		assertEquals("urgent", tag.getAsJsonObject("newTag").get("name").getAsString());
		int tagId = tag.getAsJsonObject("newTag").get("id").getAsInt();
		// Update type codes pair with fields as used below: 1 subject, 2 description, 3 assignee,
		// 4 verifyBy, 5 tags, 6 due date, 7 project and milestone.
		assertEquals("subject", update(task, 1, "\"subject\":\"Renamed\"").getAsJsonArray("log").get(0).getAsJsonObject().get("action").getAsString());
		update(task, 2, "\"description\":\"Details\"");
		assertEquals(me, update(task, 3, "\"assigneeId\":" + me).get("lastReplyMember").getAsInt());
		// An assignee that is no member fails: the reply carries an errorMessage naming the id and
		// no log.
		JsonObject unknownAssignee = update(task, 3, "\"assigneeId\":99999");
		assertFalse(unknownAssignee.has("log"));
		assertEquals("No member 99999", unknownAssignee.get("errorMessage").getAsString());
		update(task, 4, "\"verifyBy\":" + me);
		update(task, 5, "\"updateTags\":[" + tagId + "]");
		// The tag id 999 was never created here; the call is made for its side effects only and
		// nothing is asserted on its reply.
		update(task, 5, "\"updateTags\":[999]");
		update(task, 6, "\"dueDate\":86400000");
		// The subtask is created before the project move so that the move can be seen to carry
		// projectId 5 down to it.
		send("CreateSubTask", "{\"parentTaskId\":" + task + ",\"subject\":\"child\"}");
		JsonObject moved = update(task, 7, "\"projectId\":5,\"milestoneId\":7");
		assertEquals(5, moved.getAsJsonArray("subTasks").get(0).getAsJsonObject().get("projectId").getAsInt());

		JsonObject detail = send("SelectTask", "{\"taskId\":" + task + "}").getAsJsonObject("taskDetail");
		assertEquals("Renamed", detail.get("subject").getAsString());
		assertEquals("Details", detail.get("description").getAsString());
		assertEquals(me, detail.get("assigneeId").getAsInt());
		assertEquals(me, detail.get("verifyBy").getAsInt());
		assertEquals(86400000L, detail.get("dueDate").getAsLong());
		assertEquals(7, detail.get("milestoneId").getAsInt());
		assertEquals("urgent", detail.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());
		// Nine log entries are expected after the changes above; the assignee change that failed
		// returned no log.
		assertEquals(9, detail.getAsJsonArray("logs").size());
		// An unknown task id gives an empty result object rather than an error.
		assertEquals(0, send("SelectTask", "{\"taskId\":999999}").size());
	}

	@Test
	void ordersSubTasksAndKeepsSettings() throws Exception {
		int task = newTask();
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			// Subtasks are created in order s0, s1, s2, and their ids are kept for the reorder
			// request.
			ids[i] = send("CreateSubTask", "{\"parentTaskId\":" + task + ",\"subject\":\"s" + i + "\"}").getAsJsonObject("task").get("id").getAsInt();
		}
		// Moves s2 before s0; the expected order afterwards is s2 s0 s1, with s0 and s1 keeping
		// their relative order.
		String move = "{\"taskId\":" + task + ",\"taskIds\":[" + ids[2] + "],\"beforeTaskId\":" + ids[0] + "}";
		assertTrue(send("ChangeSubTaskPriority", move).get("result").getAsBoolean());
		JsonArray subTasks = send("ShowSubTasks", "{\"parentTaskId\":" + task + "}").getAsJsonArray("tasks");
		assertEquals("s2 s0 s1", subTasks.get(0).getAsJsonObject().get("subject").getAsString() + " "
				+ subTasks.get(1).getAsJsonObject().get("subject").getAsString() + " " + subTasks.get(2).getAsJsonObject().get("subject").getAsString());
		// Naming the parent task itself as a subtask to move is refused with result false.
		assertFalse(send("ChangeSubTaskPriority", "{\"taskId\":" + task + ",\"taskIds\":[" + task + "]}").get("result").getAsBoolean());

		assertTrue(send("ChangeRemindMeBefore", "{\"taskId\":" + task + ",\"days\":3}").get("result").getAsBoolean());
		JsonObject repeat = send("ChangeRepeativeSetting", "{\"taskId\":" + task + ",\"type\":2,\"weekday\":5}").getAsJsonObject("repeativeSetting");
		assertEquals(5, repeat.get("weekday").getAsInt());
		// Both settings are read back through SelectTask to show they were stored, not only echoed
		// in the replies.
		JsonObject detail = send("SelectTask", "{\"taskId\":" + task + "}").getAsJsonObject("taskDetail");
		assertEquals(3, detail.get("remindMeBefore").getAsInt());
		assertEquals(2, detail.getAsJsonObject("repeativeSetting").get("type").getAsInt());
	}

	/**
	 * Posts the raw body as the upload content, with queryId in the query string and the session
	 * in the X-Session-Id header instead of the JSON envelope, and returns the uploadId string
	 * from the result. Needs session to be set already.
	 */
	static String upload(String queryId, String body) throws Exception {
		HttpResponse<String> response = TestServer.send("POST", "/task/upload?queryId=" + queryId, body, "X-Session-Id", session);
		return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("result").get("uploadId").getAsString();
	}

	@Test
	void uploadsAttachesListsAndRemovesFiles() throws Exception {
		int task = newTask();
		// Calling send first fills session and me, which upload and the later removal request read
		// directly.
		send("SelectTask", "{\"taskId\":" + task + "}");
		String attach = "{\"taskId\":" + task + ",\"attachmentName\":\"a.txt\",\"attachmentMime\":\"text/plain\",\"attachmentUploadId\":\""
				+ upload("q1", "hello") + "\",\"diagramBounds\":{\"x\":1,\"y\":2,\"width\":3,\"height\":4}}";
		assertEquals("a.txt", send("AttachFile", attach).getAsJsonArray("log").get(0).getAsJsonObject().get("value").getAsString());
		// Sending the same attach request again, with the same uploadId, is answered with an
		// errorMessage.
		assertTrue(send("AttachFile", attach).has("errorMessage"));
		JsonArray attachments = send("ShowAttachments", "{\"taskId\":" + task + "}").getAsJsonArray("taskAttachments");
		assertEquals(1, attachments.size());
		JsonObject attachment = attachments.get(0).getAsJsonObject();
		// The size 5 is the byte length of "hello", and height 4 comes from the diagramBounds in
		// the attach request.
		assertEquals(5, attachment.get("size").getAsInt());
		assertEquals(4, attachment.get("height").getAsInt());
		// The attachment content is stored on disk under its attachment id.
		assertEquals("hello", Files.readString(Path.of("target/test-data/task-attachments/" + attachment.get("id").getAsInt())));

		String remove = "{\"memberId\":" + me + ",\"uploadId\":\"" + upload("q2", "bye") + "\"}";
		// Removing an upload succeeds once; the second identical request reports false.
		assertTrue(send("RemoveUploadFile", remove).get("result").getAsBoolean());
		assertFalse(send("RemoveUploadFile", remove).get("result").getAsBoolean());
	}

	@Test
	void reportsUploadProgress() throws Exception {
		// Calls send first only to make sure session is set, since the poll URL and upload below
		// read it directly.
		send("ShowSubTasks", "{\"parentTaskId\":0}");
		// Progress is polled with GET on the same queryId as the upload, passing the session id as
		// a query parameter.
		String poll = "/task/upload?queryId=big&sessionId=" + session;
		CompletableFuture<String> big = CompletableFuture.supplyAsync(() -> {
			try {
				// 64 << 20 is 67,108,864 characters, large enough that the polling loop can
				// observe the upload while it is still in progress.
				return upload("big", "x".repeat(64 << 20));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		int seen = 0;
		// Keeps the largest size reported while the upload runs; the loop has no pause, so it
		// polls as fast as replies come back.
		while (!big.isDone()) {
			seen = Math.max(seen, JsonParser.parseString(TestServer.send("GET", poll, null).body()).getAsJsonObject().get("size").getAsInt());
		}
		// get rethrows any failure of the upload itself before the assertions run.
		big.get();
		assertTrue(seen > 0);
		// Once the upload has finished, the same query reports size 0.
		assertEquals("{\"size\":0}", TestServer.send("GET", poll, null).body());
	}

	@Test
	void refusesAnUnknownRequestType() throws Exception {
		// An unknown type is answered at top level, so send returns the whole reply and "error" is
		// read from it.
		assertEquals("Unknown request type.", send("DropTask", "{}").get("error").getAsString());
	}
}
