package server;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import org.eclipse.jetty.server.ServerConnector;
import org.orm.PersistentSession;

import com.google.gson.JsonParser;

import app.account.EditionUpgrades;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;
import com.vp.vpserver.server.model.VPUser_TWProject;
import common.ids.IdGenerator;
import common.util.IdFactory;

/** Starts the server once per test run, sends HTTP requests to it, and makes the users and projects tests log in with. */
public class TestServer {
	private static String base;

	public static synchronized String url(String path) throws Exception {
		if (base == null) {
			base = "http://localhost:" + ((ServerConnector) ServerMain.start().getConnectors()[0]).getLocalPort();
		}
		return base + path;
	}

	/** Logs in over HTTP and answers the session id; domain may be null (organisation 1). */
	public static String login(String userName, String password, String domain) throws Exception {
		String body = "{\"userName\":\"" + userName + "\",\"password\":\"" + password + "\"" + (domain == null ? "" : ",\"domain\":\"" + domain + "\"") + "}";
		return JsonParser.parseString(send("POST", "/login", body).body()).getAsJsonObject().get("sessionId").getAsString();
	}

	/** Saves, in the current organisation and the thread's transaction, a user name@domain with password "pw". */
	public static VPUser user(String name, String domain) throws Exception {
		VPUserInfo info = new VPUserInfo();
		info.setName(name);
		info.setEmail(name.toLowerCase() + "@" + domain);
		info.setUserInfoId(IdGenerator.getInstance().nextId());
		VPUser user = new VPUser();
		user.setInfo(info);
		user.setTwId(IdFactory.generate());
		user.setPassword(EditionUpgrades.encryptPassword("pw"));
		VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(user);
		return user;
	}

	/** Saves a project with the given members in the thread's transaction. */
	public static TWProject project(String twId, VPUser... members) throws Exception {
		PersistentSession db = VPServerDesignPersistentManager.instance().getSession();
		TWProject project = new TWProject();
		project.setTwId(twId);
		db.saveOrUpdate(project);
		for (VPUser member : members) {
			VPUser_TWProject link = new VPUser_TWProject();
			link.setvPUser(member);
			link.settWProject(project);
			db.saveOrUpdate(link);
		}
		return project;
	}

	public static HttpResponse<String> send(String method, String path, String body, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url(path)))
				.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}
}
