/*
 * Turns server task and diagram DTOs into TWK beans, reading the DTO without changing it. Every
 * public method ends in copy, which round-trips the object through a Gson JSON tree. Aliases
 * forward to another converter, and the convert overloads are chosen at compile time by the
 * argument's static type.
 */
package app.task.handlers;

import com.google.gson.Gson;
import com.vp.selritia.model.TWKDiagram;
import com.vp.selritia.model.TWKDiagramDetail;
import com.vp.selritia.model.TWKDiagramSummary;
import com.vp.selritia.model.TWKNotification;
import com.vp.selritia.model.TWKSearchHistory;
import com.vp.selritia.model.TWKSearchTopicResult;
import com.vp.selritia.model.TWKShapeDetail;
import com.vp.selritia.model.TWKTopicSummary;
import com.vp.task.model.TWKAssignedTask;
import com.vp.task.model.TWKInbox;
import com.vp.task.model.TWKInboxMessage;
import com.vp.task.model.TWKLog;
import com.vp.task.model.TWKMilestoneLookup;
import com.vp.task.model.TWKRepeativeSetting;
import com.vp.task.model.TWKSearchTask;
import com.vp.task.model.TWKTag;
import com.vp.task.model.TWKTagLookup;
import com.vp.task.model.TWKTagTask;
import com.vp.task.model.TWKTask;
import com.vp.task.model.TWKTaskAttachment;
import com.vp.task.model.TWKTaskDetail;
import com.vp.vpserver.client.model.selritia.DiagramDTO;
import com.vp.vpserver.client.model.selritia.DiagramDetailDTO;
import com.vp.vpserver.client.model.selritia.DiagramSummaryDTO;
import com.vp.vpserver.client.model.selritia.NotificationDTO;
import com.vp.vpserver.client.model.selritia.SearchHistoryDTO;
import com.vp.vpserver.client.model.selritia.SearchTopicResultDTO;
import com.vp.vpserver.client.model.selritia.ShapeDetailDTO;
import com.vp.vpserver.client.model.selritia.TopicSummaryDTO;
import com.vp.vpserver.client.model.task.AssignedTaskDTO;
import com.vp.vpserver.client.model.task.InboxDTO;
import com.vp.vpserver.client.model.task.InboxMessageDTO;
import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.MilestoneLookupDTO;
import com.vp.vpserver.client.model.task.RepeativeSettingDTO;
import com.vp.vpserver.client.model.task.SearchTaskDTO;
import com.vp.vpserver.client.model.task.TagDTO;
import com.vp.vpserver.client.model.task.TagLookupDTO;
import com.vp.vpserver.client.model.task.TagTaskDTO;
import com.vp.vpserver.client.model.task.TaskAttachmentDTO;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.TaskDetailDTO;

public class DtoConverter {
	/**
	 * Gson is thread-safe, so one shared instance serves concurrent conversions.
	 */
	private static final Gson GSON = new Gson();

	// Server DTOs and client beans carry the same field names, so each conversion copies field by field through JSON.
	private static <T> T copy(Object dto, Class<T> type) {
		// Fields are matched by name, inherited ones included. Default Gson leaves null fields out
		// of the tree, so a null source value leaves the target at its Java default (null, 0 or
		// false). A source field with no same-named target is dropped, and a same-named field of
		// incompatible shape makes fromJson throw JsonSyntaxException. A null dto converts to
		// null.
		return GSON.fromJson(GSON.toJsonTree(dto), type);
	}

	/**
	 * Renaming a field on LogDTO or TWKLog silently stops that value being copied.
	 */
	public static TWKLog toTwkLog(LogDTO dto) {
		return copy(dto, TWKLog.class);
	}

	/**
	 * Forwards to toTwkLog, so both names give identical results.
	 */
	public static TWKLog toLog(LogDTO dto) {
		return toTwkLog(dto);
	}

	/**
	 * Fields declared only on TWKTask subclasses are not filled here; TWKTaskDetail has its own
	 * converter.
	 */
	public static TWKTask toTwkTask(TaskDTO dto) {
		return copy(dto, TWKTask.class);
	}

	public static TWKTask toTask(TaskDTO dto) {
		return toTwkTask(dto);
	}

	/**
	 * TWKTaskDetail extends TWKTask, so inherited task fields and its own tags and logs fill in
	 * one pass.
	 */
	public static TWKTaskDetail toTaskDetail(TaskDetailDTO dto) {
		return copy(dto, TWKTaskDetail.class);
	}

	public static TWKTaskAttachment toAttachment(TaskAttachmentDTO dto) {
		return copy(dto, TWKTaskAttachment.class);
	}

	public static TWKTagLookup toTwkTagLookup(TagLookupDTO dto) {
		return copy(dto, TWKTagLookup.class);
	}

	/**
	 * Forwards to toTwkTagLookup and returns the id-and-name lookup bean, not a TWKTag; toTag
	 * builds the full tag.
	 */
	public static TWKTagLookup toTwkTag(TagLookupDTO dto) {
		return toTwkTagLookup(dto);
	}

	public static TWKRepeativeSetting toTwkRepeativeSetting(RepeativeSettingDTO dto) {
		return copy(dto, TWKRepeativeSetting.class);
	}

	public static TWKTag toTag(TagDTO dto) {
		return copy(dto, TWKTag.class);
	}

	public static TWKTagTask toTwkTagTask(TagTaskDTO dto) {
		return copy(dto, TWKTagTask.class);
	}

	public static TWKAssignedTask toTwkAssignedTask(AssignedTaskDTO dto) {
		return copy(dto, TWKAssignedTask.class);
	}

	public static TWKMilestoneLookup toTwkMilestoneLookup(MilestoneLookupDTO dto) {
		return copy(dto, TWKMilestoneLookup.class);
	}

	public static TWKSearchTask toSearchTask(SearchTaskDTO dto) {
		return copy(dto, TWKSearchTask.class);
	}

	public static TWKInbox toInbox(InboxDTO dto) {
		return copy(dto, TWKInbox.class);
	}

	public static TWKInboxMessage toInboxMessage(InboxMessageDTO dto) {
		return copy(dto, TWKInboxMessage.class);
	}

	/**
	 * One of five convert overloads; the compiler picks the target type from the argument's static
	 * type, and an argument typed Object matches none.
	 */
	public static TWKNotification convert(NotificationDTO dto) {
		return copy(dto, TWKNotification.class);
	}

	public static TWKSearchHistory convert(SearchHistoryDTO dto) {
		return copy(dto, TWKSearchHistory.class);
	}

	public static TWKSearchTopicResult toSearchTopicResult(SearchTopicResultDTO dto) {
		return copy(dto, TWKSearchTopicResult.class);
	}

	public static TWKDiagram convert(DiagramDTO dto) {
		return copy(dto, TWKDiagram.class);
	}

	public static TWKShapeDetail convert(ShapeDetailDTO dto) {
		return copy(dto, TWKShapeDetail.class);
	}

	public static TWKDiagramDetail convert(DiagramDetailDTO dto) {
		return copy(dto, TWKDiagramDetail.class);
	}

	public static TWKDiagramSummary convert(DiagramSummaryDTO dto) {
		return copy(dto, TWKDiagramSummary.class);
	}

	public static TWKTopicSummary toTopicSummary(TopicSummaryDTO dto) {
		return copy(dto, TWKTopicSummary.class);
	}
}
