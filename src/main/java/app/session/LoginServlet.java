/*
 * Handles login, logout and the directory connector's exchange as JSON. POST opens a transaction,
 * switches to the organization named by "domain" in the body or query, then either hands the
 * connector's failed, success and sync lists to DsLoginManager or authenticates the user. A
 * successful login opens a session, may request a floating licence, and returns the session id as
 * JSON and cookie. GET returns pending logins for the connector, and DELETE closes the caller's
 * session. sessionIdOf and reply are public helpers that other servlets also call.
 */
package app.session;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.checkin.DsLoginManager;
import app.checkin.FloatingLicenseManager;
import app.checkin.OnlineEvaluationCheck;
import app.cloud.CloudContext;
import app.config.AppConfig;
import app.project.ProjectRegistry;
import com.vp.vpserver.dsconnector.request.SyncContext;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;

/** /login: log in (POST) and out (DELETE); /dsconnector: the directory connector's poll (GET) and answer (POST). */
public class LoginServlet extends HttpServlet {
	private static final Gson GSON = new Gson();

	public static String sessionIdOf(HttpServletRequest request) {
		// The X-Session-Id header wins over cookies; with several sessionId cookies the last one
		// wins.
		String id = request.getHeader("X-Session-Id");
		if (id == null && request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if ("sessionId".equals(cookie.getName())) {
					id = cookie.getValue();
				}
			}
		}
		return id;
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JsonObject body = GSON.fromJson(request.getReader(), JsonObject.class);
		try {
			// Begun before the organization lookup so the lookup and the login work share it;
			// committed only if no PersistentException occurs.
			PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
			// Domain comes from the JSON body first, then the query parameter.
			if (!enterOrganization(body.has("domain") ? body.get("domain").getAsString() : request.getParameter("domain"))) {
				reply(response, 404, Map.of("error", "Unknown organization."));
			} else if (request.getServletPath().equals("/dsconnector")) {
				DsLoginManager.getInstance().handleLoginDone(GSON.fromJson(body.get("failed"), String[].class),
						GSON.fromJson(body.get("success"), String[].class), GSON.fromJson(body.get("syncs"), SyncContext[].class));
				reply(response, 200, Map.of());
			} else {
				login(body, response);
			}
			// Also committed after a 404 or 401 reply.
			tx.commit();
		} catch (PersistentException e) {
			reply(response, 500, Map.of("error", String.valueOf(e)));
		}
	}

	private void login(JsonObject body, HttpServletResponse response) throws PersistentException, IOException {
		String userName = text(body, "userName");
		String computerName = text(body, "computerName");
		String cloneName = text(body, "cloneName");
		String password = text(body, "password");
		String authToken = text(body, "authToken");
		OnlineEvaluationCheck localLogin = new OnlineEvaluationCheck();
		// Uses the directory connector when configured, else local authentication with its last
		// flag false.
		VPUser user = DsLoginManager.isDirectoryConfigured()
				? DsLoginManager.getInstance().login(localLogin, userName, computerName, cloneName, password, authToken)
				: localLogin.authenticate(userName, computerName, cloneName, password, authToken, false);
		// Authentication returned no user: 401 and no session.
		if (user == null) {
			reply(response, 401, Map.of("error", "Invalid user name or password."));
			return;
		}
		// Opens the session through ProjectRegistry, with computerName as its name.
		ChangeSource session = ProjectRegistry.open(user, computerName);
		AppConfig config = AppConfig.getInstance();
		String licenseServer = config.get("floating.license.server", null);
		// Licence requested only when a server is configured, with serial "" and edition 0 as
		// defaults; otherwise the session stays licensed.
		if (licenseServer != null) {
			session.setLicensed(FloatingLicenseManager.getInstance().requestFloatingLicense(licenseServer,
					config.get("floating.license.serial", ""), Integer.parseInt(config.get("floating.license.edition", "0")),
					session.getName(), session));
		}
		// The id goes out as cookie and in the body, so later requests may carry it either way.
		response.addCookie(new Cookie("sessionId", session.getId()));
		reply(response, 200, Map.of("sessionId", session.getId(), "licensed", session.isLicensed()));
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A request without domain proceeds in the current context.
		if (enterOrganization(request.getParameter("domain"))) {
			reply(response, 200, DsLoginManager.getInstance().getPendingLoginInfos());
		} else {
			reply(response, 404, Map.of("error", "Unknown organization."));
		}
	}

	@Override
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ProjectRegistry.close(sessionIdOf(request));
		reply(response, 200, Map.of());
	}

	private static boolean enterOrganization(String domain) {
		// No domain: no switch, and the caller continues as if found.
		if (domain == null) {
			return true;
		}
		try {
			Integer orgId = (Integer) VPServerDesignPersistentManager.instance().getSession()
					.createQuery("select id from VPOrganization where domain = :domain").setString("domain", domain).uniqueResult();
			// Context changes only on a match.
			if (orgId != null) {
				CloudContext.setOrgId(orgId);
			}
			return orgId != null;
		} catch (PersistentException e) {
			return false;
		}
	}

	private static String text(JsonObject body, String name) {
		// Absent or JSON-null fields give null; e.g. {"password": null} yields null.
		return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
	}

	/**
	 * Sets status and JSON content type, then writes the Gson form of body.
	 */
	public static void reply(HttpServletResponse response, int status, Object body) throws IOException {
		response.setStatus(status);
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(GSON.toJson(body));
	}
}
