/*
 * Handles one user's uploads and inbox within the current org. Upload files live under the data
 * folder in a directory per org and per user, and the task code also uses that location when
 * attaching files. createTask assigns a new task to the user and drops a matching message in their
 * inbox. The inbox reads and scheduling all pass through messages, which restricts queries to the
 * current org and to this user. Which constructor was used decides how the creator of a new task
 * is resolved.
 */
package app.image;

import java.io.File;
import java.util.List;

import org.hibernate.Query;
import org.orm.PersistentException;

import app.cloud.CloudContext;
import app.config.AppConfig;
import app.project.ProjectRegistry;
import com.vp.vpserver.client.model.task.AssignedTaskDTO;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.InboxDTO;
import com.vp.vpserver.client.model.task.InboxMessageDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.server.model.TmInboxMessage;
import com.vp.vpserver.server.model.TmTask;
import com.vp.vpserver.server.model.VPUserInfoDAO;

public class FilePaths {
	private final int userInfoId;

	private final String sessionId;

	/**
	 * Set only by the second constructor; createTask reads the creator from it when sessionId is
	 * null.
	 */
	private final ClientRefreshHash refreshHash;

	public FilePaths(int userInfoId, String sessionId) {
		this.userInfoId = userInfoId;
		this.sessionId = sessionId;
		this.refreshHash = null;
	}

	public FilePaths(int userInfoId, ClientRefreshHash refreshHash) {
		this.userInfoId = userInfoId;
		this.sessionId = null;
		this.refreshHash = refreshHash;
	}

	/**
	 * Only the last name segment of uploadId is kept, so "a/b/x.bin" resolves to x.bin inside the
	 * given user's folder for the current org.
	 */
	public static File getUploadFile(int userInfoId, String uploadId) {
		return new File(AppConfig.getInstance().getDataFolder(),
				"uploads/" + CloudContext.getCurrentOrgId() + "/" + userInfoId + "/" + new File(uploadId).getName());
	}

	/**
	 * Wraps the boolean from File.delete, which is false when the file is absent or could not be
	 * removed.
	 */
	public RequestResult removeUpload(String uploadId) {
		return new RequestResult(getUploadFile(userInfoId, uploadId).delete());
	}

	/**
	 * Fails before creating anything when the assignee id has no user record. The creator is the
	 * session's user, or the refresh hash's user when no session id was given.
	 */
	public RequestResult createTask(String subject, Integer projectId, Integer scheduleType, Integer tagId, Long dueDate) throws PersistentException {
		if (VPUserInfoDAO.loadByUserInfoId(userInfoId) == null) {
			throw new PersistentException("No member " + userInfoId);
		}
		int creator = sessionId != null ? ProjectRegistry.findUser(sessionId).getInfo().getUserInfoId() : refreshHash.getUserInfoId();
		TmTask task = new TmTask();
		task.setSubject(subject);
		task.setAssigneeId(userInfoId);
		task.setCreatorId(creator);
		task.setProjectId(projectId);
		task.setScheduleType(scheduleType);
		task.setDueDate(dueDate);
		if (tagId != null) {
			// TagOperation.find throws for an unknown tag or one from another org, before the task
			// is saved.
			task.tags.add(TagOperation.find(tagId));
		}
		TaskOperation.session().saveOrUpdate(task);
		// The message is saved after the task so that it can carry the task's id, and it reuses
		// the subject as its content.
		TmInboxMessage message = new TmInboxMessage();
		message.setUserInfoId(userInfoId);
		message.setTaskId(task.getId());
		message.setFromMemberId(creator);
		message.setContent(subject);
		message.setCreatedAt(System.currentTimeMillis());
		TaskOperation.session().saveOrUpdate(message);
		AssignedTaskDTO dto = TaskOperation.taskDto(task, new AssignedTaskDTO());
		dto.setCreatorId(creator);
		dto.setScheduleType(scheduleType);
		return new RequestResult(dto);
	}

	/**
	 * The lookup is scoped to this user and org, so another user's message id fails like an
	 * unknown one. Scheduling also marks the message read and copies the schedule type onto its
	 * task when that task still exists.
	 */
	public RequestResult scheduleMessage(Integer messageId, Integer scheduleType) throws PersistentException {
		List<TmInboxMessage> messages = messages(" and Id = :message", messageId);
		if (messages.isEmpty()) {
			throw new PersistentException("No message " + messageId);
		}
		TmInboxMessage message = messages.get(0);
		message.setScheduleType(scheduleType);
		message.setReadAt(System.currentTimeMillis());
		TmTask task = (TmTask) TaskOperation.session().get(TmTask.class, message.getTaskId());
		if (task != null) {
			task.setScheduleType(scheduleType);
		}
		return new RequestResult(TaskOperation.session().saveOrUpdate(message));
	}

	/**
	 * where is appended after the org and user conditions, and results come newest id first. The
	 * message parameter is bound only for a non-null messageId, so a clause using :message needs a
	 * non-null id.
	 */
	private List<TmInboxMessage> messages(String where, Integer messageId) throws PersistentException {
		Query query = TaskOperation.session().createQuery("from TmInboxMessage where orgId = :org and userInfoId = :user" + where + " order by Id desc")
				.setInteger("org", CloudContext.getCurrentOrgId()).setInteger("user", userInfoId);
		return (messageId == null ? query : query.setParameter("message", messageId)).list();
	}

	/**
	 * read completes the readAt condition; "is null" selects unread messages.
	 */
	private InboxMessageDTO[] messageDtos(String read) throws PersistentException {
		return messages(" and readAt " + read, null).stream().map(m -> new InboxMessageDTO(m.getId(), m.getTaskId(),
				m.getFromMemberId(), m.getContent(), m.getCreatedAt(), m.getReadAt(), m.getScheduleType())).toArray(InboxMessageDTO[]::new);
	}

	public RequestResult getInbox() throws PersistentException {
		return new RequestResult(new InboxDTO(messageDtos("is null")));
	}

	/**
	 * Read messages come back as a bare array rather than wrapped in an InboxDTO.
	 */
	public RequestResult getOldReadMessages() throws PersistentException {
		return new RequestResult(messageDtos("is not null"));
	}
}
