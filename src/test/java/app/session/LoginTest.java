/*
 * Exercises the /login endpoint for local password checks, directory-connector logins and
 * floating-licence refusal with logout. json parses a response body as a JSON object. The
 * directory test plays both sides of the exchange. It runs the login request on another thread,
 * polls /dsconnector as the connector would until the pending request appears, then posts a
 * success carrying the user's details, which lets the blocked login complete.
 */
package app.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cloud.CloudContext;
import app.project.ProjectRegistry;
import com.vp.vpserver.server.model.DirectoryConnector;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import server.TestServer;

class LoginTest {
	static JsonObject json(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	@Test
	void localLoginChecksThePassword() throws Exception {
		HttpResponse<String> good = TestServer.send("POST", "/login", "{\"userName\":\"admin\",\"password\":\"admin\"}");
		assertEquals(200, good.statusCode());
		// The session records the user name as "Admin" even though the login used "admin".
		assertEquals("Admin", ProjectRegistry.get(json(good).get("sessionId").getAsString()).getUserName());
		HttpResponse<String> bad = TestServer.send("POST", "/login", "{\"userName\":\"Admin\",\"password\":\"nope\"}");
		assertEquals(401, bad.statusCode());
	}

	@Test
	void directoryLoginIsCompletedByTheConnector() throws Exception {
		TestServer.url("/");
		// Organisation 301 with domain ds.example and a configured DirectoryConnector are
		// committed first, so the login below is routed to the connector.
		CloudContext.setOrgId(301);
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = session.beginTransaction();
		VPOrganization org = new VPOrganization();
		org.setId(301);
		org.setDomain("ds.example");
		session.saveOrUpdate(org);
		DirectoryConnector connector = new DirectoryConnector();
		connector.setConfigure(true);
		session.saveOrUpdate(connector);
		tx.commit();
		session.close();
		CloudContext.clear();

		String login = "{\"userName\":\"jo@ds.example\",\"password\":\"pw\",\"domain\":\"ds.example\"}";
		// The login runs asynchronously because it only returns after the connector answers, and
		// this thread must act as that connector. Checked exceptions are wrapped because a
		// Supplier cannot throw them.
		CompletableFuture<HttpResponse<String>> pending = CompletableFuture.supplyAsync(() -> {
			try {
				return TestServer.send("POST", "/login", login);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		String polled = "[]";
		// The loop keeps polling every 100 ms for as long as the queue reply is the empty array
		// "[]".
		while (polled.equals("[]")) {
			Thread.sleep(100);
			polled = TestServer.send("GET", "/dsconnector?domain=ds.example", null).body();
		}
		String key = JsonParser.parseString(polled).getAsJsonArray().get(0).getAsJsonObject().get("key").getAsString();
		TestServer.send("POST", "/dsconnector", "{\"domain\":\"ds.example\",\"failed\":[],\"success\":[\"" + key
				+ "\"],\"syncs\":[{\"users\":[{\"email\":\"jo@ds.example\",\"name\":\"Jo\",\"dn\":\"cn=jo\"}]}]}");
		// get() blocks until the asynchronous login has finished.
		assertEquals(200, pending.get().statusCode());
		// The imported account keeps the password for a day, so the next login is checked locally.
		assertEquals(200, TestServer.send("POST", "/login", login).statusCode());
	}

	@Test
	void floatingLicenceIsRefusedAndTheSessionReleasedOnLogout() throws Exception {
		TestServer.url("/");
		// With a floating licence server configured, the login still returns a session id but
		// reports licensed=false. The finally block clears the property so later tests log in
		// normally.
		System.setProperty("floating.license.server", "https://localhost:1999");
		try {
			JsonObject reply = json(TestServer.send("POST", "/login", "{\"userName\":\"admin\",\"password\":\"admin\"}"));
			assertFalse(reply.get("licensed").getAsBoolean());
			String id = reply.get("sessionId").getAsString();
			// The session object is kept so that its state can still be checked after logout
			// removes it from the registry.
			ChangeSource session = ProjectRegistry.get(id);
			assertFalse(ActiveSessions.getInstance().isInactive(session));
			TestServer.send("DELETE", "/login", null, "X-Session-Id", id);
			assertNull(ProjectRegistry.get(id));
			assertTrue(ActiveSessions.getInstance().isInactive(session));
		} finally {
			System.clearProperty("floating.license.server");
		}
	}
}
