/*
 * Owns the single background thread that runs diagram and process-map render tasks, and offers a
 * synchronous call that posts an HTML file to the render service. The render URL is read once,
 * when the singleton is created: first from the renderserver.url system property, then from the
 * application config. The tasks read it from the package-private static field. Tasks run one at a
 * time in submission order, and the constructor registers the instance with ServiceRegistry.
 */
package app.scrum.render;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.checkin.Disposable;
import app.checkin.ServiceRegistry;

import app.cloud.NamedThreadFactory;
import app.config.AppConfig;

import common.logging.ErrorLogger;
import common.io.FileUtils;

public class RenderServer implements Disposable {
	private ExecutorService executor;
	/**
	 * This stays null when neither source gives a value, and every render path checks it first.
	 */
	static String renderUrl;
	
	private static boolean urlWarningShown = false;

	private RenderServer() {
		String configuredUrl = System.getProperty("renderserver.url");
		if (configuredUrl == null) {
			AppConfig cfg = AppConfig.getInstance();
			if (cfg != null) {
				configuredUrl = cfg.getServerSettings().getRenderServerUrl();
			}
		}
		
		if (configuredUrl != null) {
			renderUrl = configuredUrl;
		}
		
		executor = Executors.newSingleThreadExecutor(
				new NamedThreadFactory());
		
		ServiceRegistry.register(this);
	}
	
	@Override
	public void destroy() {
		// shutdownNow interrupts the running task and discards queued tasks without running them.
		executor.shutdownNow();
	}
	
	static void warnMissingRenderUrl() {
		// The missing URL is logged only the first time, so repeated render requests don't flood
		// the log.
		if (!urlWarningShown) {
			ErrorLogger.error("Render CJM: missing renderserver.url");
			urlWarningShown = true;
		}
	}

	public static String urlEncode(String input) {
		String encoded = input;
		try {
			// URLEncoder produces form encoding, so the + it writes for spaces is turned into %20,
			// and the characters ! ' ( ) ~ are put back unescaped; for example "a b(c)" becomes
			// "a%20b(c)". If UTF-8 were unsupported, the input would be returned unchanged.
			encoded = URLEncoder.encode(input, "UTF-8")
				    .replaceAll("\\+", "%20")
				    .replaceAll("\\%21", "!")
				    .replaceAll("\\%27", "'")
				    .replaceAll("\\%28", "(")
				    .replaceAll("\\%29", ")")
				    .replaceAll("\\%7E", "~");
		}
		catch (UnsupportedEncodingException ex) {
			// not expected
		}
		return encoded;
	}
	
	/**
	 * The instance is created when the class is initialized, so configuration is read once and
	 * later changes to the property are not seen.
	 */
	public static RenderServer instance = new RenderServer();
	
	public Future<?> renderProcessMap(int userId, int secret, int projectId, int mapId) {
		return executor.submit(new ProcessMapRenderTask(userId, secret, projectId, mapId));
	}
	
	public Future<?> renderDiagram(String type, int userId, int secret, int projectId, int diagramId, int pageCount) {
		return executor.submit(new DiagramRenderTask(type, userId, secret, projectId, diagramId, pageCount));
	}
	
	/**
	 * Returns true only on HTTP 200, after copying the response body into out. A missing URL, any
	 * other status or any exception gives false, and an exception is also logged.
	 */
	public boolean renderHtmlFile(File inputFile, ByteArrayOutputStream out) {
		if (renderUrl == null) {
			return false;
		}
		try {
			StringBuffer sb = new StringBuffer();
			// readLine strips line terminators, so each line is put back with a newline.
			// FileReader uses the platform default charset.
			BufferedReader br = new BufferedReader(new FileReader(inputFile));
			try {
				String line = br.readLine();
				while (line != null) {
					sb.append(line).append('\n');
					line = br.readLine();
				}
			}
			finally {
				br.close();
			}

			JsonObject requestBody = new JsonObject();
			requestBody.addProperty("html", sb.toString());
			requestBody.addProperty("output", "screenshot");
			JsonObject viewport = new JsonObject();
			viewport.addProperty("width", 1);
			viewport.addProperty("height", 1);
			requestBody.add("viewport", viewport);
			
			byte[] postData = requestBody.toString().getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(renderUrl + "api/render").openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
			connection.setRequestProperty("charset", "utf-8");
			OutputStream outs = connection.getOutputStream();
			outs.write(postData);
			outs.flush();
			outs.close();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				FileUtils.copy(connection.getInputStream(), out);
				return true;
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		return false;
	}

}
