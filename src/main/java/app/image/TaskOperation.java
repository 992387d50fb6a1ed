/*
 * Carries out reads and edits on one task of the current org for a caller identified by a session
 * id or by a client refresh hash. Most edits load the task through task(), change its fields, then
 * call log. log records a TmTaskLog, marks the acting member as last replier and saves the task,
 * so the edit is persisted there. When a refresh hash is present, log also moves its hashes to the
 * new log id. The static helpers session, taskDto and tagDto are shared with the other classes in
 * this package.
 */
package app.image;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.orm.PersistentException;
import org.orm.PersistentSession;

import app.cloud.CloudContext;
import app.config.AppConfig;
import app.project.ProjectRegistry;
import app.session.ChangeSource;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.RepeativeSettingDTO;
import com.vp.vpserver.client.model.task.TagLookupDTO;
import com.vp.vpserver.client.model.task.TaskAttachmentDTO;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.TaskDetailDTO;
import com.vp.vpserver.client.model.task.result.AddTaskTagResult;
import com.vp.vpserver.client.model.task.result.ChangeAssigneeResult;
import com.vp.vpserver.client.model.task.result.ChangeTaskPoolResult;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.server.model.TmTag;
import com.vp.vpserver.server.model.TmTask;
import com.vp.vpserver.server.model.TmTaskAttachment;
import com.vp.vpserver.server.model.TmTaskLog;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUserInfo;
import com.vp.vpserver.server.model.VPUserInfoDAO;
import common.io.FileUtils;

public class TaskOperation {
	private final int taskId;

	private final String sessionId;

	private final ClientRefreshHash refreshHash;

	/**
	 * Filled by getCurrentMember on first use; later calls return the same object.
	 */
	private VPUserInfo member;

	public TaskOperation(int taskId, String sessionId) {
		this.taskId = taskId;
		this.sessionId = sessionId;
		this.refreshHash = null;
	}

	public TaskOperation(int taskId, ClientRefreshHash refreshHash) {
		this.taskId = taskId;
		this.sessionId = null;
		this.refreshHash = refreshHash;
	}

	/**
	 * Every class in this package reaches the database through the session returned here.
	 */
	static PersistentSession session() throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession();
	}


	public VPUserInfo getCurrentMember() throws PersistentException {
		if (member == null) {
			// With a session id the member comes from the project registry; otherwise it is loaded
			// by the user id in the refresh hash.
			member = sessionId != null ? ProjectRegistry.findUser(sessionId).getInfo() : VPUserInfoDAO.loadByUserInfoId(refreshHash.getUserInfoId());
		}
		return member;
	}

	/**
	 * Returns null rather than throwing, both for a missing id and for a task of another org.
	 */
	private static TmTask find(int id) throws PersistentException {
		TmTask task = (TmTask) session().get(TmTask.class, id);
		return task != null && task.getOrgId() == CloudContext.getCurrentOrgId() ? task : null;
	}

	private TmTask task() throws PersistentException {
		TmTask task = find(taskId);
		if (task == null) {
			throw new PersistentException("No task " + taskId);
		}
		return task;
	}

	/**
	 * A null id gives a null name, so callers can clear a field. A non-null id with no user record
	 * throws before the caller changes anything.
	 */
	private static String memberName(Integer userInfoId) throws PersistentException {
		VPUserInfo info = userInfoId == null ? null : VPUserInfoDAO.loadByUserInfoId(userInfoId);
		if (userInfoId != null && info == null) {
			throw new PersistentException("No member " + userInfoId);
		}
		return info == null ? null : info.getName();
	}

	private static List<TmTask> subTasks(int parentId) throws PersistentException {
		// Orders by priority with id as the tie-break; this is the order that
		// changeSubTaskPriority rewrites.
		return session().createQuery("from TmTask where parentId = :p order by priority, Id").setInteger("p", parentId).list();
	}

	/**
	 * Saves the task as well as the log, so callers that only set task fields rely on this call to
	 * persist them. The refresh hash values are taken from the log id after the log's save call.
	 */
	private LogDTO log(TmTask task, VPUserInfo by, String action, String content) throws PersistentException {
		TmTaskLog log = new TmTaskLog();
		log.setTaskId(task.getId());
		log.setMemberId(by.getUserInfoId());
		log.setAction(action);
		log.setContent(content);
		log.setCreatedAt(System.currentTimeMillis());
		task.setLastReplyMember(by.getUserInfoId());
		session().saveOrUpdate(task);
		session().saveOrUpdate(log);
		if (refreshHash != null) {
			refreshHash.setTaskHash(String.valueOf(log.getId()));
			refreshHash.setTaskLogsHash(String.valueOf(log.getId()));
		}
		return logDto(log);
	}

	private static LogDTO logDto(TmTaskLog log) {
		LogDTO dto = new LogDTO();
		dto.setId(log.getId());
		dto.setTaskId(log.getTaskId());
		dto.setMemberId(log.getMemberId());
		dto.setAction(log.getAction());
		dto.setValue(log.getContent());
		dto.setDate(log.getCreatedAt());
		return dto;
	}

	private RequestResult logged(TmTask task, VPUserInfo by, String action, String content) throws PersistentException {
		return new RequestResult(new LogDTO[] { log(task, by, action, content) });
	}

	/**
	 * Fills only the fields shared by every TaskDTO and returns the same instance, so callers pass
	 * subclasses such as TaskDetailDTO and set the remaining fields themselves.
	 */
	static <T extends TaskDTO> T taskDto(TmTask task, T dto) {
		dto.setId(task.getId());
		dto.setSubject(task.getSubject());
		dto.setAssigneeId(task.getAssigneeId());
		dto.setDueDate(task.getDueDate());
		dto.setClosed(task.getClosed());
		dto.setProjectId(task.getProjectId());
		dto.setMilestoneId(task.getMilestoneId());
		dto.setParentId(task.getParentId());
		dto.setPriority(task.getPriority());
		return dto;
	}

	static TaskDTO taskDto(TmTask task) {
		return taskDto(task, new TaskDTO());
	}

	static TagLookupDTO tagDto(TmTag tag) {
		TagLookupDTO dto = new TagLookupDTO();
		dto.setId(tag.getId());
		dto.setName(tag.getName());
		return dto;
	}

	private static RepeativeSettingDTO repeatDto(TmTask task) {
		RepeativeSettingDTO dto = new RepeativeSettingDTO();
		dto.setType(task.getRepeatType());
		dto.setWeekday(task.getRepeatWeekday());
		dto.setDay(task.getRepeatDay());
		dto.setMonth(task.getRepeatMonth());
		return dto;
	}

	private static TaskAttachmentDTO attachmentDto(TmTaskAttachment attachment) {
		TaskAttachmentDTO dto = new TaskAttachmentDTO();
		dto.setId(attachment.getId());
		dto.setName(attachment.getName());
		dto.setMime(attachment.getMime());
		dto.setSize(attachment.getFileSize());
		dto.setMemberId(attachment.getMemberId());
		dto.setDate(attachment.getCreatedAt());
		dto.setProjectId(attachment.getProjectId());
		dto.setDiagramId(attachment.getDiagramId());
		dto.setStateId(attachment.getStateId());
		dto.setX(attachment.getX());
		dto.setY(attachment.getY());
		dto.setWidth(attachment.getWidth());
		dto.setHeight(attachment.getHeight());
		dto.setTwFileId(attachment.getTwFileId());
		return dto;
	}

	/**
	 * Unlike the other methods, a missing or foreign task gives a result holding null instead of
	 * an exception. Logs are listed in id order.
	 */
	public RequestResult getTaskDetail() throws PersistentException {
		TmTask task = find(taskId);
		if (task == null) {
			return new RequestResult(null);
		}
		TaskDetailDTO dto = taskDto(task, new TaskDetailDTO());
		dto.setDescription(task.getDescription());
		dto.setCreatorId(task.getCreatorId());
		dto.setVerifyBy(task.getVerifyBy());
		dto.setRemindMeBefore(task.getRemindMeBefore());
		dto.setLastReplyMember(task.getLastReplyMember());
		dto.setRepeativeSetting(repeatDto(task));
		List<TmTaskLog> logs = session().createQuery("from TmTaskLog where taskId = :t order by Id").setInteger("t", taskId).list();
		dto.setLogs(logs.stream().map(TaskOperation::logDto).toArray(LogDTO[]::new));
		dto.setTags(Arrays.stream(task.tags.toArray()).map(TaskOperation::tagDto).toArray(TagLookupDTO[]::new));
		return new RequestResult(dto);
	}

	public RequestResult getSubTasks() throws PersistentException {
		// Called only so that a missing or foreign task throws; the returned task is not needed.
		task();
		return new RequestResult(subTasks(taskId).stream().map(TaskOperation::taskDto).toArray(TaskDTO[]::new));
	}

	public RequestResult getAttachments() throws PersistentException {
		task();
		List<TmTaskAttachment> attachments = session().createQuery("from TmTaskAttachment where taskId = :t order by Id").setInteger("t", taskId).list();
		return new RequestResult(attachments.stream().map(TaskOperation::attachmentDto).toArray(TaskAttachmentDTO[]::new));
	}

	/**
	 * The new subtask takes the parent's project and milestone and goes last, so with three
	 * existing subtasks it gets priority 3. The log entry is written on the parent.
	 */
	public RequestResult createSubTask(String subject, Long dueDate) throws PersistentException {
		TmTask parent = task();
		VPUserInfo by = getCurrentMember();
		TmTask task = new TmTask();
		task.setSubject(subject);
		task.setDueDate(dueDate);
		task.setCreatorId(by.getUserInfoId());
		task.setParentId(taskId);
		task.setProjectId(parent.getProjectId());
		task.setMilestoneId(parent.getMilestoneId());
		task.setPriority(subTasks(taskId).size());
		session().saveOrUpdate(task);
		log(parent, by, "subTask", subject);
		return new RequestResult(taskDto(task));
	}

	/**
	 * Rebuilds the whole order. The moved subtasks are removed, then inserted together before
	 * beforeTaskId, or at the end when it is null or not among the rest, and every subtask is
	 * renumbered from 0. With [A,B,C,D], taskIds {D,A} and beforeTaskId B, the list becomes [B,C]
	 * and then [D,A,B,C], with priorities 0 to 3.
	 */
	public RequestResult changeSubTaskPriority(int[] taskIds, Integer beforeTaskId) throws PersistentException {
		task();
		List<TmTask> subTasks = subTasks(taskId);
		List<TmTask> moved = new ArrayList<TmTask>();
		for (int id : taskIds) {
			TmTask subTask = subTasks.stream().filter(t -> t.getId() == id).findFirst().orElse(null);
			if (subTask == null) {
				// An id that is not a subtask of this task returns FALSE before any priority
				// changes.
				return new RequestResult(Boolean.FALSE);
			}
			moved.add(subTask);
		}
		subTasks.removeAll(moved);
		int at = subTasks.size();
		for (int i = 0; i < subTasks.size(); i++) {
			if (beforeTaskId != null && subTasks.get(i).getId() == beforeTaskId) {
				at = i;
			}
		}
		subTasks.addAll(at, moved);
		for (int i = 0; i < subTasks.size(); i++) {
			subTasks.get(i).setPriority(i);
			session().saveOrUpdate(subTasks.get(i));
		}
		return new RequestResult(Boolean.TRUE);
	}

	public RequestResult changeRemindMeBefore(Integer days) throws PersistentException {
		TmTask task = task();
		task.setRemindMeBefore(days);
		return new RequestResult(session().saveOrUpdate(task));
	}

	public RequestResult changeRepeativeSetting(Integer type, Integer weekday, Integer day, Integer month) throws PersistentException {
		TmTask task = task();
		task.setRepeatType(type);
		task.setRepeatWeekday(weekday);
		task.setRepeatDay(day);
		task.setRepeatMonth(month);
		session().saveOrUpdate(task);
		return new RequestResult(repeatDto(task));
	}

	public RequestResult addTag(String name) throws PersistentException {
		TmTask task = task();
		VPUserInfo by = getCurrentMember();
		// Reuses a tag of that name owned by the acting member in the current org; a new tag is
		// created only when none exists.
		TmTag tag = (TmTag) session().createQuery("from TmTag where orgId = :org and ownerId = :owner and name = :name")
				.setInteger("org", CloudContext.getCurrentOrgId()).setInteger("owner", by.getUserInfoId()).setString("name", name)
				.setMaxResults(1).uniqueResult();
		if (tag == null) {
			tag = new TmTag();
			tag.setName(name);
			tag.setOwnerId(by.getUserInfoId());
			session().saveOrUpdate(tag);
		}
		task.tags.add(tag);
		return new RequestResult(new AddTaskTagResult(tagDto(tag), new LogDTO[] { log(task, by, "tag", name) }));
	}

	public RequestResult updateTags(int[] tagIds) throws PersistentException {
		TmTask task = task();
		List<TmTag> tags = new ArrayList<TmTag>();
		List<String> names = new ArrayList<String>();
		// Every id is checked before the task's tags are touched, so one bad id leaves the tag set
		// unchanged.
		for (int id : tagIds) {
			TmTag tag = (TmTag) session().get(TmTag.class, id);
			if (tag == null || tag.getOrgId() != CloudContext.getCurrentOrgId()) {
				throw new PersistentException("No tag " + id);
			}
			tags.add(tag);
			names.add(tag.getName());
		}
		// All existing tags are replaced by the given ones. An empty array clears them and logs an
		// empty name list; two tags are logged as "a, b".
		for (TmTag tag : task.tags.toArray()) {
			task.tags.remove(tag);
		}
		for (TmTag tag : tags) {
			task.tags.add(tag);
		}
		return logged(task, getCurrentMember(), "tags", String.join(", ", names));
	}

	/**
	 * names and mimes are read at the same index as uploadIds, so each needs at least as many
	 * entries. The project, diagram, state, position, size and twFileId values are shared by every
	 * attachment.
	 */
	public RequestResult attachUploadedFiles(Integer replyId, String[] names, String[] mimes, String[] uploadIds, Integer projectId, String diagramId,
			String stateId, Integer x, Integer y, Integer width, Integer height, String twFileId) throws PersistentException {
		TmTask task = task();
		VPUserInfo by = getCurrentMember();
		LogDTO[] logs = new LogDTO[uploadIds.length];
		for (int i = 0; i < uploadIds.length; i++) {
			// Uploads are looked up in the acting member's own upload folder.
			File upload = FilePaths.getUploadFile(by.getUserInfoId(), uploadIds[i]);
			if (!upload.isFile()) {
				throw new PersistentException("No upload " + uploadIds[i]);
			}
			TmTaskAttachment attachment = new TmTaskAttachment();
			attachment.setTaskId(taskId);
			attachment.setName(names[i]);
			attachment.setMime(mimes[i]);
			attachment.setFileSize(upload.length());
			attachment.setMemberId(by.getUserInfoId());
			attachment.setCreatedAt(System.currentTimeMillis());
			attachment.setProjectId(projectId);
			attachment.setDiagramId(diagramId);
			attachment.setStateId(stateId);
			attachment.setX(x);
			attachment.setY(y);
			attachment.setWidth(width);
			attachment.setHeight(height);
			attachment.setTwFileId(twFileId);
			// The attachment is saved before the copy because the stored file is named after its
			// id. A failure on a later upload leaves the earlier attachments saved and their
			// uploads already copied and deleted.
			session().saveOrUpdate(attachment);
			File stored = new File(AppConfig.getInstance().getDataFolder(), "task-attachments/" + attachment.getId());
			stored.getParentFile().mkdirs();
			FileUtils.copy(upload, stored);
			upload.delete();
			logs[i] = log(task, by, "attachment", names[i]);
		}
		return new RequestResult(logs);
	}

	public RequestResult changeSubject(VPUserInfo member, String subject, boolean notify) throws PersistentException {
		TmTask task = task();
		task.setSubject(subject);
		return logged(task, member, "subject", subject);
	}

	public RequestResult changeDescription(ChangeSource operator, ServletContext context, VPUserInfo member, String description, Object... unused)
			throws PersistentException {
		TmTask task = task();
		task.setDescription(description);
		return logged(task, member, "description", description);
	}

	public RequestResult changeAssignee(VPUserInfo member, Integer assigneeId) throws PersistentException {
		TmTask task = task();
		// The name is resolved before the assignee is set, so an unknown member throws and leaves
		// the task unchanged. A null id clears the assignee and logs a null name.
		String name = memberName(assigneeId);
		task.setAssigneeId(assigneeId);
		LogDTO log = log(task, member, "assignee", name);
		// The last reply member returned is the acting member, because log has just set it.
		return new RequestResult(new ChangeAssigneeResult(new LogDTO[] { log }, task.getLastReplyMember()));
	}

	public RequestResult verify(Integer verifyBy) throws PersistentException {
		TmTask task = task();
		// Follows the same null and unknown-id rules as changeAssignee.
		String name = memberName(verifyBy);
		task.setVerifyBy(verifyBy);
		return logged(task, getCurrentMember(), "verifyBy", name);
	}

	public RequestResult changeDueDate(VPUserInfo member, Long dueDate) throws PersistentException {
		TmTask task = task();
		task.setDueDate(dueDate);
		// The log stores the due date as ISO-8601 UTC text, or null when the due date is cleared.
		return logged(task, member, "dueDate", dueDate == null ? null : Instant.ofEpochMilli(dueDate).toString());
	}

	public RequestResult changeTaskPool(Integer projectId, Integer milestoneId) throws PersistentException {
		TmTask task = task();
		// Finds the highest priority among top-level tasks in the target pool. Null project or
		// milestone ids are compared as -1 on both sides, so unassigned pools match each other.
		Number last = (Number) session().createQuery("select max(priority) from TmTask where orgId = :org and parentId is null"
				+ " and coalesce(projectId, -1) = :project and coalesce(milestoneId, -1) = :milestone")
				.setInteger("org", CloudContext.getCurrentOrgId()).setInteger("project", projectId == null ? -1 : projectId)
				.setInteger("milestone", milestoneId == null ? -1 : milestoneId).uniqueResult();
		// Only a top-level task is placed last in its new pool: a maximum of 4 gives 5, and an
		// empty pool gives 0. Subtasks keep their priority.
		if (task.getParentId() == null) {
			task.setPriority(last == null ? 0 : last.intValue() + 1);
		}
		task.setProjectId(projectId);
		task.setMilestoneId(milestoneId);
		// Subtasks follow the parent into the new project and milestone but keep their order.
		List<TmTask> subTasks = subTasks(taskId);
		for (TmTask subTask : subTasks) {
			subTask.setProjectId(projectId);
			subTask.setMilestoneId(milestoneId);
			session().saveOrUpdate(subTask);
		}
		LogDTO log = log(task, getCurrentMember(), "pool", "project " + projectId + ", milestone " + milestoneId);
		// Runs after log, so the subtask hash receives the task hash that log has just set to the
		// new log id.
		if (refreshHash != null) {
			refreshHash.setSubTasksHash(refreshHash.getTaskHash());
		}
		return new RequestResult(new ChangeTaskPoolResult(new LogDTO[] { log }, task.getLastReplyMember(),
				subTasks.stream().map(TaskOperation::taskDto).toArray(TaskDTO[]::new), task.getPriority()));
	}
}
