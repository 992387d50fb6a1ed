/*
 * Dispatches task-manager requests to handlers registered by type name. A POST to /task carries
 * JSON with "type", "data", an optional "hash" and an optional "sessionId"; a POST to /task/upload
 * streams its body into a temporary file and builds an UploadFile request from the queryId
 * parameter. dispatch resolves the session, creates a handler from the refresh hash and session
 * id, parses "data" into the registered class, executes it in a transaction and replies with the
 * result and the updated hash. The temporary file is deleted once dispatch returns, and GET
 * reports how many bytes an upload has received.
 */
package app.task;

import static app.session.LoginServlet.reply;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vp.task.model.*;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

import app.project.ProjectRegistry;
import app.session.ChangeSource;
import app.session.LoginServlet;
import app.task.handlers.*;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import common.io.FileUtils;
import common.logging.ErrorLogger;

/** /task: task-manager requests; /task/upload: POST the file's bytes (answers its upload id), GET the bytes received so far. */
public class TaskServlet extends HttpServlet {
	private static final Gson GSON = new Gson();
	/**
	 * Value [0] is the handler factory taking refresh hash and session id, [1] the class that
	 * "data" is parsed into.
	 */
	private static final Map<String, Object[]> TYPES = new HashMap<String, Object[]>();

	static {
		add("AddTag", AddTagHandler::new, TWKTaskManagerAddTagRequestData.class);
		add("AttachFile", AttachFileHandler::new, TWKTaskManagerAttachUploadedFileRequestData.class);
		add("ChangeMilestoneStatus", ChangeMilestoneStatusHandler::new, TWKTaskManagerChangeMilestoneStatusRequestData.class);
		add("ChangeRemindMeBefore", ChangeRemindMeBeforeHandler::new, TWKTaskManagerChangeRemindMeBeforeRequestData.class);
		add("ChangeRepeativeSetting", ChangeRepeativeSettingHandler::new, TWKTaskManagerChangeRepeativeSettingRequestData.class);
		add("ChangeSubTaskPriority", ChangeSubTaskPriorityHandler::new, TWKTaskManagerChangeSubTaskPriorityRequestData.class);
		add("ChangeTagTaskCriteria", ChangeTagTaskCriteriaHandler::new, TWKTaskManagerChangeTagTaskCriteriaRequestData.class);
		add("CloseMilestone", CloseMilestoneHandler::new, TWKTaskManagerCloseMilestoneRequestData.class);
		add("CreateMemberTask", CreateMemberTaskHandler::new, TWKTaskManagerCreateMemberTaskRequestData.class);
		add("CreateMilestone", CreateMilestoneHandler::new, TWKTaskManagerCreateMilestoneRequestData.class);
		add("CreateSubTask", CreateSubTaskHandler::new, TWKTaskManagerCreateSubTaskRequestData.class);
		add("CreateTag", CreateTagHandler::new, TWKTaskManagerCreateTagRequestData.class);
		add("RemoveUploadFile", RemoveUploadFileHandler::new, TWKTaskManagerRemoveUploadFileRequestData.class);
		add("ScheduleMessageTask", ScheduleMessageTaskHandler::new, TWKTaskManagerScheduleMessageTaskRequestData.class);
		add("SearchTasks", SearchTasksHandler::new, TWKTaskManagerSearchTasksRequestData.class);
		add("SelectMilestone", SelectMilestoneHandler::new, TWKTaskManagerSelectMilestoneRequestData.class);
		add("SelectTag", SelectTagHandler::new, TWKTaskManagerSelectTagRequestData.class);
		add("SelectTask", SelectTaskHandler::new, TWKTaskManagerSelectTaskRequestData.class);
		add("ShowAttachments", ShowAttachmentsHandler::new, TWKTaskManagerShowAttachmentsRequestData.class);
		// ShowInbox and ShowOldReadMessages take the base request data class.
		add("ShowInbox", ShowInboxHandler::new, TWKTaskManagerRequestData.class);
		add("ShowOldReadMessages", ShowOldReadMessagesHandler::new, TWKTaskManagerRequestData.class);
		add("ShowSubTasks", ShowSubTasksHandler::new, TWKTaskManagerShowSubTasksRequestData.class);
		add("UpdateTag", UpdateTagHandler::new, TWKTaskManagerUpdateTagRequestData.class);
		add("UpdateTask", UpdateTaskHandler::new, TWKTaskManagerUpdateTaskRequestData.class);
		add("UploadFile", UploadFileHandler::new, TWKTaskManagerUploadFileRequestData.class);
	}

	private static void add(String type, BiFunction<ClientRefreshHash, String, BaseTaskHandler> handler, Class<?> data) {
		TYPES.put(type, new Object[] { handler, data });
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Upload progress looked up by session and queryId.
		reply(response, 200, Map.of("size", UploadFileHandler.getUploadedSize(sessionId(request), request.getParameter("queryId"))));
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Only /upload paths buffer the body in a temporary file.
		File file = request.getServletPath().endsWith("/upload") ? File.createTempFile("upload", null) : null;
		try {
			JsonObject in = new JsonObject();
			if (file != null) {
				FileUtils.copy(request.getInputStream(), file);
				in.addProperty("type", "UploadFile");
				in.add("data", new JsonObject());
				// The synthetic request carries only the queryId; the bytes reach the handler
				// through the file.
				in.getAsJsonObject("data").addProperty("queryId", request.getParameter("queryId"));
			} else {
				in = GSON.fromJson(request.getReader(), JsonObject.class);
			}
			dispatch(in, file, request, response);
		} finally {
			// Deleted in finally even when dispatch throws, so a handler must finish with the file
			// inside execute.
			if (file != null) {
				file.delete();
			}
		}
	}

	private void dispatch(JsonObject in, File file, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Session id from the body first, then header, cookie or query parameter; an unknown id
		// yields null and 401.
		ChangeSource session = ProjectRegistry.enter(in.has("sessionId") ? in.get("sessionId").getAsString() : sessionId(request));
		// Missing or unregistered type yields null; the session is checked first, so 401 wins over
		// 400.
		Object[] type = in.has("type") ? TYPES.get(in.get("type").getAsString()) : null;
		if (session == null) {
			reply(response, 401, Map.of("error", "Unknown session."));
		} else if (type == null) {
			reply(response, 400, Map.of("error", "Unknown request type."));
		} else {
			try {
				PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
				// A missing hash starts from an empty one.
				TWKClientRefreshHash twkHash = GSON.fromJson(in.get("hash"), TWKClientRefreshHash.class);
				if (twkHash == null) {
					twkHash = new TWKClientRefreshHash();
				}
				// The user info id always comes from the session's user, replacing any value sent
				// by the client.
				twkHash.setUserInfoId(ProjectRegistry.findUser(session.getId()).getInfo().getUserInfoId());
				ClientRefreshHash hash = RefreshHashConverter.toRefreshHash(twkHash);
				// A new handler per request, built by the registered factory.
				BaseTaskHandler handler = ((BiFunction<ClientRefreshHash, String, BaseTaskHandler>) type[0]).apply(hash, session.getId());
				// These two handler types need wiring the factory does not supply.
				if (handler instanceof UpdateTaskHandler) {
					((UpdateTaskHandler) handler).setServletContext(getServletContext());
				}
				if (handler instanceof UploadFileHandler) {
					((UploadFileHandler) handler).setReceivedFile(file);
				}
				// "data" is parsed into the registered class and cast to the common base type.
				TWKTaskManagerResult result = handler.execute((TWKTaskManagerRequestData) GSON.fromJson(in.get("data"), (Class<?>) type[1]));
				// Committed before the reply; on an exception the transaction is not committed.
				tx.commit();
				JsonObject out = new JsonObject();
				out.add("result", GSON.toJsonTree(result));
				// Converted after execute so changes the handler made to the hash reach the
				// client.
				out.add("hash", GSON.toJsonTree(RefreshHashConverter.toTwkRefreshHash(hash)));
				reply(response, 200, out);
			} catch (PersistentException | RuntimeException e) {
				ErrorLogger.log(e);
				reply(response, 500, Map.of("error", String.valueOf(e)));
			}
		}
	}

	/**
	 * Header or cookie first, then the sessionId query parameter.
	 */
	private static String sessionId(HttpServletRequest request) {
		String id = LoginServlet.sessionIdOf(request);
		return id != null ? id : request.getParameter("sessionId");
	}
}
