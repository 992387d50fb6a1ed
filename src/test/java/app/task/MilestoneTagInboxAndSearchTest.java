/*
 * Sends task servlet commands through TaskServletTest.send to cover milestones, tags, inbox
 * messages and task search. task creates a member task for TaskServletTest.me and returns its id.
 * subjects joins task subjects in reply order, so assertions also check sorting. milestone turns a
 * selected milestone into one line of name, status, closed/non-closed counts and subjects. message
 * finds a listed message by task id. search runs a fixed-word search with optional filters.
 */
package app.task;

import static app.task.TaskServletTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MilestoneTagInboxAndSearchTest {
	static int task(String subject, String more) throws Exception {
		send("ShowInbox", "{}");
		// The more argument is pasted after the subject unchanged, so it must start with a comma,
		// e.g. ",\"projectId\":811".
		return send("CreateMemberTask", "{\"memberId\":" + TaskServletTest.me + ",\"subject\":\"" + subject + "\"" + more + "}")
				.getAsJsonObject("task").get("id").getAsInt();
	}

	static String subjects(JsonArray tasks) {
		List<String> subjects = new ArrayList<String>();
		for (JsonElement task : tasks) {
			subjects.add(task.getAsJsonObject().get("subject").getAsString());
		}
		// An empty array yields "", which is why a milestone with no listed tasks ends in a space,
		// as in "Beta 2 2/0 ".
		return String.join(",", subjects);
	}

	static String milestone(int id) throws Exception {
		JsonObject milestone = send("SelectMilestone", "{\"milestoneId\":" + id + ",\"sortBy\":1}").getAsJsonObject("milestone");
		// Status and counts go through JsonElement.toString, so numbers appear bare, as in "Beta 1
		// 0/2 a,b": status 1, no closed tasks and two open ones.
		return milestone.get("name").getAsString() + " " + milestone.get("status") + " " + milestone.get("totalClosedTasks") + "/" + milestone.get("totalNonClosedTasks") + " "
				+ subjects(milestone.getAsJsonArray("tasks"));
	}

	@Test
	void createsSelectsClosesAndReopensAMilestone() throws Exception {
		send("ShowInbox", "{}");
		int milestoneId = send("CreateMilestone", "{\"projectId\":801,\"name\":\"Beta\"}").getAsJsonObject("milestone").get("id").getAsInt();
		// b is added before a, so the "a,b" order below comes from sortBy 1 and not from insertion
		// order.
		TaskServletTest.update(task("b", ""), 7, "\"projectId\":801,\"milestoneId\":" + milestoneId);
		TaskServletTest.update(task("a", ""), 7, "\"projectId\":801,\"milestoneId\":" + milestoneId);
		assertEquals("Beta 1 0/2 a,b", milestone(milestoneId));
		assertTrue(send("CloseMilestone", "{\"milestoneId\":" + milestoneId + "}").get("success").getAsBoolean());
		// Closing moves both tasks to the closed count and empties the task list; searches then
		// find them only with showClosed true.
		assertEquals("Beta 2 2/0 ", milestone(milestoneId));
		String search = "{\"milestoneIds\":[" + milestoneId + "],\"showClosed\":";
		assertEquals(2, send("SearchTasks", search + "true}").get("total").getAsInt());
		assertEquals(0, send("SearchTasks", search + "false}").get("total").getAsInt());
		// Setting status 1 reopens the milestone and both tasks count as open again.
		send("ChangeMilestoneStatus", "{\"milestoneId\":" + milestoneId + ",\"status\":1}");
		assertEquals("Beta 1 0/2 a,b", milestone(milestoneId));
		JsonObject unknown = send("CloseMilestone", "{\"milestoneId\":999999}");
		assertTrue(unknown.has("errorMessage"));
		assertFalse(unknown.get("success").getAsBoolean());
	}

	@Test
	void createsEditsAndSelectsATagWithItsTasks() throws Exception {
		int tag = send("CreateTag", "{\"name\":\"later\"}").getAsJsonObject("tagLookup").get("id").getAsInt();
		task("y", ",\"projectId\":811,\"tagId\":" + tag);
		task("x", ",\"projectId\":812,\"tagId\":" + tag);
		// The two updates use type 1 to rename the tag and type 3 to set its colours.
		send("UpdateTag", "{\"tagId\":" + tag + ",\"type\":1,\"name\":\"someday\"}");
		send("UpdateTag", "{\"tagId\":" + tag + ",\"type\":3,\"bgColor\":\"#fff\",\"fgColor\":\"#000\"}");
		JsonObject selectedTag = send("SelectTag", "{\"tagId\":" + tag + ",\"sortBy\":1}").getAsJsonObject("tag");
		assertEquals("someday #fff #000 2 x,y", selectedTag.get("name").getAsString() + " " + selectedTag.get("bgColor").getAsString() + " "
				+ selectedTag.get("fgColor").getAsString() + " " + selectedTag.get("total") + " " + subjects(selectedTag.getAsJsonArray("tasks")));
		// Filtering by project 811 leaves only y. The later SelectTag without criteria still
		// reports 811 and true, so the criteria are stored with the tag.
		JsonObject filtered = send("ChangeTagTaskCriteria", "{\"tagId\":" + tag + ",\"filterProjectId\":811,\"showClosed\":true}");
		assertEquals("1 y", filtered.get("total") + " " + subjects(filtered.getAsJsonArray("tasks")));
		selectedTag = send("SelectTag", "{\"tagId\":" + tag + "}").getAsJsonObject("tag");
		assertEquals("811 true", selectedTag.get("filterProjectId") + " " + selectedTag.get("showClosed"));
	}

	static JsonObject message(String type, String list, int task) throws Exception {
		JsonObject result = send(type, "{}");
		// ShowInbox nests its lists under "inbox", while other replies hold the list at the top
		// level. The method returns null when no entry has the task id, which the tests use to
		// prove a message has gone.
		JsonArray messages = result.has("inbox") ? result.getAsJsonObject("inbox").getAsJsonArray(list) : result.getAsJsonArray(list);
		for (JsonElement message : messages) {
			if (message.getAsJsonObject().get("taskId").getAsInt() == task) {
				return message.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	void sendsAMemberTaskToTheInboxUntilItIsScheduled() throws Exception {
		send("ShowInbox", "{}");
		// scheduleType 1 places the new task in the inbox as a message whose content is the
		// subject.
		JsonObject task = send("CreateMemberTask", "{\"memberId\":" + TaskServletTest.me + ",\"subject\":\"Call\",\"scheduleType\":1}")
				.getAsJsonObject("task");
		assertEquals(TaskServletTest.me, task.get("assigneeId").getAsInt());
		int id = task.get("id").getAsInt();
		JsonObject message = message("ShowInbox", "messages", id);
		assertEquals("Call", message.get("content").getAsString());
		// Rescheduling with type 3 takes the message out of the inbox and into the old read
		// messages, still carrying type 3.
		send("ScheduleMessageTask", "{\"messageId\":" + message.get("id") + ",\"scheduleType\":3}");
		assertNull(message("ShowInbox", "messages", id));
		assertEquals(3, message("ShowOldReadMessages", "inboxMessages", id).get("scheduleType").getAsInt());
		// An unknown member id produces a reply with no task.
		assertFalse(send("CreateMemberTask", "{\"memberId\":999999,\"subject\":\"x\"}").has("task"));
	}

	static String search(String filters) throws Exception {
		// Adds sortBy 2 unless the filters bring their own sortBy. The upper-case word still finds
		// the lower-case "quokka" subjects.
		JsonObject result = send("SearchTasks", "{\"word\":\"QUOKKA\"" + (filters.contains("sortBy") ? "" : ",\"sortBy\":2") + filters + "}");
		return result.get("total") + " " + subjects(result.getAsJsonArray("tasks"));
	}

	@Test
	void searchesWithFilters() throws Exception {
		// One day is 24 × 60 × 60 × 1000 = 86400000 ms. "quokka one" is due in 1 day and "quokka
		// two" in 30, so withinDueDays 7 and periodTo now+10 days keep only one, and periodFrom
		// now+10 days keeps only two.
		long day = 86400000L, now = System.currentTimeMillis();
		int tag = send("CreateTag", "{\"name\":\"zoo\"}").getAsJsonObject("tagLookup").get("id").getAsInt();
		task("quokka two", ",\"projectId\":822,\"dueDate\":" + (now + 30 * day));
		task("quokka one", ",\"projectId\":821,\"dueDate\":" + (now + day) + ",\"tagId\":" + tag);
		// sortBy 2 lists the task due sooner first, while sortBy 0 gives the opposite order.
		assertEquals("2 quokka one,quokka two", search(""));
		assertEquals("2 quokka two,quokka one", search(",\"sortBy\":0"));
		assertEquals("1 quokka two", search(",\"projectIds\":[822]"));
		assertEquals("1 quokka one", search(",\"tagIds\":[" + tag + "]"));
		assertEquals("1 quokka one", search(",\"withinDueDays\":7"));
		assertEquals("1 quokka two", search(",\"periodFrom\":" + (now + 10 * day)));
		assertEquals("1 quokka one", search(",\"periodTo\":" + (now + 10 * day)));
		assertEquals("2 quokka one,quokka two", search(",\"memberIds\":[" + TaskServletTest.me + "]"));
		// A member with no tasks gives total 0 and an empty subject list.
		assertEquals("0 ", search(",\"memberIds\":[999999]"));
	}
}
