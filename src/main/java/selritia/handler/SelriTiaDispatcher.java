/*
 * On POST, dispatches each JSON request by its "type" to a handler class taken from the TYPES
 * table; on GET, accepts a viewer invitation by its code. A POST reads the session id, refresh
 * hash and type, enters the session, stamps the hash with the session's client and user info, and
 * syncs the hash with HashRegistry. It then builds the handler reflectively and replies with the
 * handler's result data and the hash. Failures become a result holding an error message with
 * status 400, 401 or 500, and only a handler call that completes commits the transaction.
 */
package selritia.handler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Base64;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import app.project.ProjectRegistry;
import app.selritia.HashRegistry;
import app.session.ChangeSource;
import app.session.LoginServlet;
import com.vp.selritia.model.*;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import common.logging.ErrorLogger;

/** /selritia: the mobile client's {"sessionId", "hash", "type", "data"}, answered {"result", "hash"}. */
public class SelriTiaDispatcher extends HttpServlet {
	/**
	 * Incoming byte arrays are read from Base64 strings; only a deserializer is registered, so
	 * outgoing byte arrays keep Gson's default array form.
	 */
	private static final Gson GSON = new GsonBuilder().registerTypeAdapter(byte[].class,
			(JsonDeserializer<byte[]>) (json, type, context) -> Base64.getDecoder().decode(json.getAsString())).create();

	// type, handler, request data (null: the request has none)
	private static final Object[][] TYPES = {
			{ "CheckFeature", CheckFeatureHandler.class, null },
			{ "Dashboard", DashboardHandler.class, null },
			{ "ListUsers", ListUsersHandler.class, TWKSelritiaListUsersRequestData.class },
			{ "MarkNotificationsRead", MarkNotificationsReadHandler.class, TWKSelritiaMarkNotificationsReadRequestData.class },
			{ "Offline", OfflineHandler.class, TWKSelritiaOfflineRequestData.class },
			{ "OpenDiagram", OpenDiagramHandler.class, TWKSelritiaOpenDiagramRequestData.class },
			{ "OpenDiagramDetail", OpenDiagramDetailHandler.class, null },
			{ "OpenDiagramElementDetail", OpenDiagramElementDetailHandler.class, TWKSelriTiaOpenDiagramElementDetailRequestData.class },
			{ "PostTopic", PostTopicHandler.class, TWKSelritiaPostTopicRequestData.class },
			{ "ProjectViewers", ProjectViewersHandler.class, TWKSelritiaListProjectViewersRequestData.class },
			{ "ReplyTopic", ReplyTopicHandler.class, TWKSelritiaReplyTopicRequestData.class },
			{ "SearchHistory", SearchHistoryHandler.class, null },
			{ "SelectDiagramElement", SelectDiagramElementHandler.class, TWKSelriTiaSelectDiagramElementRequestData.class },
			{ "ShareDiagram", ShareDiagramHandler.class, TWKSelriTiaShareDiagramRequestData.class },
			{ "SharedDiagrams", SharedDiagramsHandler.class, TWKSelritiaListSharedDiagramsRequestData.class },
			{ "ShowNotificationDetail", ShowNotificationDetailHandler.class, TWKSelriTiaShowNotificationDetailRequestData.class },
			{ "ShowTopics", ShowTopicsHandler.class, TWKSelritiaShowTopicsRequestData.class },
			{ "ShowingDiagram", ShowingDiagramHandler.class, null },
			{ "TopicSearch", TopicSearchHandler.class, TWKSelritiaSearchRequestData.class },
			{ "UnshareDiagram", UnshareDiagramHandler.class, TWKSelriTiaUnshareDiagramRequestData.class },
			{ "UpdateDeviceToken", UpdateDeviceTokenHandler.class, TWKSelritiaUpdateDeviceTokenRequestData.class },
			{ "UpdateShareLayerOption", UpdateShareLayerOptionHandler.class, TWKSelritiaUpdateShareLayerOptionRequestData.class },
			{ "UploadFile", UploadFileHandler.class, TWKSelritiaUploadFileRequestData.class },
			{ "ValidateSession", ValidateSessionHandler.class, null } };

	/**
	 * Only these two types run without a user; every other type gets 401 when the session yields
	 * no user.
	 */
	private static final Set<String> WITHOUT_SESSION = Set.of("CheckFeature", "ValidateSession");

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
			// The invite code is matched in one bulk update. A missing parameter becomes the
			// string "null" through String.valueOf, so it matches only a row whose code is that
			// string.
			int accepted = VPServerDesignPersistentManager.instance().getSession().createQuery("update TWPublisherViewer set accepted = true where inviteCode = :code")
					.setString("code", String.valueOf(request.getParameter("inviteCode"))).executeUpdate();
			tx.commit();
			// Any count above zero counts as accepted, and every row sharing the code is marked.
			response.setStatus(accepted > 0 ? 200 : 404);
			response.getWriter().write(accepted > 0 ? "Invitation accepted." : "Unknown invitation.");
		} catch (PersistentException e) {
			// Persistence errors are rethrown as IOException, so the servlet container handles
			// them.
			throw new IOException(e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The body is read as one JSON object; a missing type stays null and later gives 400.
		JsonObject in = GSON.fromJson(request.getReader(), JsonObject.class);
		String type = in.has("type") ? in.get("type").getAsString() : null;
		// A sessionId in the body takes precedence; otherwise LoginServlet takes it from the HTTP
		// request.
		String sessionId = in.has("sessionId") ? in.get("sessionId").getAsString() : LoginServlet.sessionIdOf(request);
		// When the body has no hash, a new empty TWK hash is converted instead.
		SelriTiaClientRefreshHash hash = RefreshHashConverter.fromTwkHash(in.has("hash")
				? GSON.fromJson(in.get("hash"), TWKSelriTiaClientRefreshHash.class) : new TWKSelriTiaClientRefreshHash());
		Object[] row = null;
		// Each type occurs once in TYPES, so at most one row matches; with no match, row stays
		// null.
		for (Object[] candidate : TYPES) {
			if (candidate[0].equals(type)) {
				row = candidate;
			}
		}
		TWKSelritiaResultData error = new TWKSelritiaResultData();
		// result starts as the error data, so any path that returns no handler result sends the
		// error message.
		Object result = error;
		int status = 200;
		try {
			PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
			ChangeSource session = ProjectRegistry.enter(sessionId);
			// The user is looked up only when entering the session gave back a session; otherwise
			// both stay null.
			VPUser user = session == null ? null : ProjectRegistry.findUser(sessionId);
			// The hash gets the client id and user info id, or null and 0 when there is no user,
			// and is synced even for requests that are then rejected.
			hash.setClientId(user == null ? null : session.getClientId());
			hash.setUserInfoId(user == null ? 0 : user.getInfo().getUserInfoId());
			HashRegistry.getInstance().sync(hash);
			if (row == null) {
				status = 400;
				error.setErrorMessage("Unknown request type " + type + ".");
			} else if (user == null && !WITHOUT_SESSION.contains(type)) {
				status = 401;
				error.setErrorMessage("Invalid session.");
			} else {
				TWKSelritiaRequest handlerRequest = new TWKSelritiaRequest();
				if (row[2] != null) {
					// Types with a null data class get a request with no data. For the others, a
					// missing data field is read as an empty object, which yields an instance with
					// default field values.
					handlerRequest.setRequestData((TWKSelritiaRequestData) GSON.fromJson(in.has("data") ? in.get("data") : new JsonObject(),
							(Class<?>) row[2]));
				}
				// Uses the first public constructor. Its second parameter type decides the
				// argument: a String gets the session id, and anything else gets the ChangeSource,
				// as PostTopicHandler expects.
				Constructor<?> constructor = ((Class<?>) row[1]).getConstructors()[0];
				Object sessionArgument = constructor.getParameterTypes()[1] == String.class ? sessionId : session;
				result = ((SelriTiaHandler) constructor.newInstance(hash, sessionArgument)).handle(handlerRequest).getResultData();
				// The commit happens only after the handler returns; rejected and failed requests
				// leave the transaction uncommitted.
				tx.commit();
			}
		} catch (PersistentException | ReflectiveOperationException | RuntimeException e) {
			ErrorLogger.log(e);
			status = 500;
			// An exception thrown by a handler constructor reaches this point wrapped by
			// newInstance, so its cause is reported instead. Exceptions from handle arrive
			// unwrapped and are reported as they are.
			error.setErrorMessage(String.valueOf(e instanceof ReflectiveOperationException && e.getCause() != null ? e.getCause() : e));
		}
		JsonObject out = new JsonObject();
		// Every reply carries the hash as well as the result, including on errors, after
		// RefreshHashConverter converts it back.
		out.add("result", GSON.toJsonTree(result));
		out.add("hash", GSON.toJsonTree(RefreshHashConverter.toTwkHash(hash)));
		LoginServlet.reply(response, status, out);
	}
}
