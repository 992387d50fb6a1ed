package server;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import org.eclipse.jetty.server.ServerConnector;

/** Starts the server once per test run and sends HTTP requests to it. */
public class TestServer {
	private static String base;

	public static synchronized String url(String path) throws Exception {
		if (base == null) {
			base = "http://localhost:" + ((ServerConnector) ServerMain.start().getConnectors()[0]).getLocalPort();
		}
		return base + path;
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
