/*
 * Handles the desktop client's requests inside one database transaction opened per request. An
 * action is chosen from the path: /report streams a generated report, and /projects and /exists
 * answer questions about projects. /watch stores the user's interest in a project, and a POST
 * without a path info runs a check-in. A check-in creates the project when it is missing, runs
 * CheckinTask through a fixed step sequence, commits, and then queues notifications. Every JSON
 * reply goes through one shared Gson and LoginServlet.reply.
 */
package app.checkin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWProjectWatcher;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUser_TWProject;

import app.project.ProjectEntry;
import app.project.ProjectRegistry;
import app.session.ChangeSource;
import app.session.LoginServlet;
import common.ids.IdGenerator;
import common.io.FileUtils;
import common.util.IdFactory;
import core.scm.CheckinInfo;
import core.scm.CommitStatus;
import lib.model.ReportQuery;
import lib.model.ReportResult;
import server.project.ProjectNames;

/** /checkin (commit, project list, watch) and /report requests of the desktop client. */
public class CheckinServlet extends HttpServlet {
	/**
	 * Gson instances are thread-safe, so one serves every request; SerializedNameExclusion filters
	 * the fields.
	 */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new SerializedNameExclusion()).create();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A GET takes the same route, but the check-in branch requires POST, so a GET with no path
		// info gets 404.
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A null result from ProjectRegistry.enter means the session id is not accepted; the reply
		// is 401 and no transaction is opened.
		ChangeSource session = ProjectRegistry.enter(LoginServlet.sessionIdOf(request));
		if (session == null) {
			reply(response, 401, Map.of("error", "Invalid session."));
			return;
		}
		try {
			PersistentSession db = VPServerDesignPersistentManager.instance().getSession();
			PersistentTransaction tx = db.beginTransaction();
			VPUser user = ProjectRegistry.findUser(session.getId());
			// The servlet path /report wins; otherwise the path info is the action. For example,
			// /checkin/watch gives "/watch" and a bare /checkin gives "".
			String action = request.getServletPath().equals("/report") ? "/report" : request.getPathInfo() == null ? "" : request.getPathInfo();
			// The body is read as JSON only for reports. An empty body yields null, which is
			// replaced by a default ReportQuery below.
			ReportQuery query = action.equals("/report") ? GSON.fromJson(request.getReader(), ReportQuery.class) : null;
			String name = request.getParameter("project");
			DataAccess da = new DataAccess();
			ProjectService projects = new ProjectService(da);
			if (action.equals("/report")) {
				report(query == null ? new ReportQuery() : query, da, session, response);
			} else if (action.equals("/projects")) {
				String all = request.getParameter("all");
				String folderId = request.getParameter("folderId");
				// Listing every project needs the manager role; without all=true only the user's
				// projects are listed, optionally within a folder.
				if ("true".equals(all) && !AccessControl.instance.hasFullAccess(user)) {
					reply(response, 403, Map.of("error", "Only administrators may list all projects."));
				} else {
					// A non-numeric folderId throws NumberFormatException, which the
					// PersistentException handler does not catch.
					reply(response, 200, summaries("true".equals(all) ? projects.listAllProjects()
							: projects.listUserProjects(user, folderId == null ? null : Integer.valueOf(folderId))));
				}
			} else if (action.equals("/exists")) {
				// Reports false when no project name is given.
				reply(response, 200, Map.of("exists", name != null && projects.projectExists(name)));
			} else if (!action.equals("/watch") && !(action.isEmpty() && request.getMethod().equals("POST"))) {
				reply(response, 404, Map.of("error", "Unknown request."));
			} else if (name == null || name.isEmpty()) {
				reply(response, 400, Map.of("error", "No project named."));
			} else {
				// Only the check-in route creates a missing project, owned by the requesting user.
				// Authorization is still checked next.
				if (action.isEmpty() && !projects.projectExists(name)) {
					createProject(name, user);
				}
				// One-element array used as an out parameter, receiving the refusal message.
				String[] status = new String[1];
				ProjectEntry entry = projects.getAuthorizedProject(session, name, status);
				if (entry == null) {
					reply(response, 403, Map.of("error", status[0]));
				} else if (action.equals("/watch")) {
					// Reuses the user's existing watcher row for this project, so watching again
					// updates the interest instead of adding a row.
					TWProjectWatcher watcher = (TWProjectWatcher) db.createQuery("from TWProjectWatcher w where w.project = :project and w.user = :user")
							.setEntity("project", entry.getProject()).setEntity("user", user).uniqueResult();
					watcher = watcher == null ? new TWProjectWatcher() : watcher;
					watcher.setProject(entry.getProject());
					watcher.setUser(user);
					// Interest defaults to 1; a non-numeric value throws NumberFormatException.
					watcher.setInterest(request.getParameter("interest") == null ? 1 : Integer.parseInt(request.getParameter("interest")));
					db.saveOrUpdate(watcher);
					reply(response, 200, Map.of());
				} else {
					checkin(entry, user, session, da, request, response, tx);
				}
			}
			tx.commit();
		} catch (PersistentException e) {
			// Persistence errors become 500 with the exception text.
			reply(response, 500, Map.of("error", String.valueOf(e)));
		}
	}

	/**
	 * Streams the request body to a temporary zip and runs the check-in. The service's timeout
	 * starts as soon as it is constructed.
	 */
	private void checkin(ProjectEntry entry, VPUser user, ChangeSource session, DataAccess da, HttpServletRequest request,
			HttpServletResponse response, PersistentTransaction tx) throws IOException, PersistentException {
		File archive = File.createTempFile("vptw", ".zip");
		try {
			FileUtils.copy(request.getInputStream(), archive);
			String label = request.getParameter("label");
			CheckinService service = new CheckinService(session, user, entry, archive);
			ChangeEntry item = new ChangeEntry(entry.getId(), entry.getName(), ProjectNames.getName(entry.getProject()), session.getClientId(), session.getSessionId());
			ReportSettings descriptor = new ReportSettings();
			descriptor.setTitle(user.getInfo().getName());
			descriptor.setSubject(label);
			CheckinTask task = new CheckinTask(service, item, da, new CheckinInfo(label));
			try {
				// The steps must run in this order: a step, then prepareCommit, a step,
				// requestFinish, and a last step.
				task.runStep();
				task.prepareCommit(service, item, da, descriptor);
				task.runStep();
				task.requestFinish();
				task.runStep();
			} finally {
				// Releases the project lock in CommitMemory even when a step throws.
				service.endCommit();
			}
			// Stores the commit's database work before queuing notifications, whose job runs on
			// another thread with its own session.
			tx.commit();
			CommitStatus status = task.getStatus();
			if (status.isSuccess()) {
				// Notifications are sent only for a successful commit, using the revision it
				// reported.
				CheckinService.committed(entry.getProject(), status.getRevision(), user);
			}
			reply(response, 200, Map.of("status", status, "result", task.getResult()));
		} finally {
			// Only the temporary upload is deleted; the revision zip copied into the project
			// directory stays.
			archive.delete();
		}
	}

	/**
	 * Creates a project whose name and display name are both the given name, with a new TwId and
	 * numeric id, and links it to its owner.
	 */
	private static void createProject(String name, VPUser owner) throws PersistentException {
		TWProject project = new TWProject();
		project.setTwId(IdFactory.generate());
		project.setProjectId(IdGenerator.getInstance().nextId());
		project.setName(name);
		project.setDisplayName(name);
		TWProjectDAO.save(project);
		VPUser_TWProject link = new VPUser_TWProject();
		link.setvPUser(owner);
		link.settWProject(project);
		VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(link);
	}

	/**
	 * A failed report gives 500. A file result is sent as an Excel download and then deleted;
	 * otherwise the text is written as UTF-8 plain text.
	 */
	private static void report(ReportQuery query, DataAccess da, ChangeSource session, HttpServletResponse response) throws IOException {
		ReportResult result = new ReportGenerator().generate(query, da, session);
		if (!result.isSuccess()) {
			reply(response, 500, Map.of("error", "The report could not be made."));
		} else if (result.getFile() != null) {
			response.setContentType("application/vnd.ms-excel");
			Files.copy(result.getFile().toPath(), response.getOutputStream());
			result.getFile().delete();
		} else {
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().write(result.getText());
		}
	}

	/**
	 * A null array gives an empty list. Each summary holds only the project's TwId and its name
	 * from ProjectNames.
	 */
	private static List<Map<String, String>> summaries(TWProject[] projects) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; projects != null && i < projects.length; i++) {
			Map<String, String> summary = new HashMap<String, String>();
			summary.put("id", projects[i].getTwId());
			summary.put("name", ProjectNames.getName(projects[i]));
			list.add(summary);
		}
		return list;
	}

	/**
	 * Converts the body to a JSON tree with the shared Gson and hands it to LoginServlet.reply
	 * with the status.
	 */
	private static void reply(HttpServletResponse response, int status, Object body) throws IOException {
		LoginServlet.reply(response, status, GSON.toJsonTree(body));
	}
}
