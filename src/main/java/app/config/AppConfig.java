/*
 * Reads WEB-INF/server.properties below a web-app path into one static instance, which getInstance
 * returns as null until load runs. Each call to load replaces that instance. Every lookup lets a
 * JVM system property override the file, and the file override the default. Derived settings build
 * paths from these, resolving a relative data folder against CloudContext's root directory.
 */
package app.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.cloud.CloudContext;

public class AppConfig {
	private static AppConfig instance;
	private final Properties settings = new Properties();

	private AppConfig(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
	}

	public static synchronized AppConfig load(String warPath) throws IOException {
		// Reloading replaces the instance. A missing or unreadable file throws IOException and
		// keeps the previous instance.
		instance = new AppConfig(new File(warPath, "WEB-INF/server.properties"));
		return instance;
	}

	public static AppConfig getInstance() {
		return instance;
	}

	public static AppConfig current() {
		return instance;
	}

	public String get(String key, String defaultValue) {
		// The file's value, or the default, is used only when no system property with that key
		// exists.
		return System.getProperty(key, settings.getProperty(key, defaultValue));
	}

	public int getPort() {
		return Integer.parseInt(get("http.port", "8080"));
	}

	public File getDataFolder() {
		File folder = new File(get("data.folder", "data"));
		// For example, data.folder "data" with root "/srv" gives /srv/data; an absolute folder is
		// used as it is.
		return folder.isAbsolute() ? folder : new File(CloudContext.getRootDir(), folder.getPath());
	}

	public String getJdbcUrl() {
		// By default this is an HSQLDB file database at <data folder>/db/vpserver, with
		// write_delay disabled.
		return get("jdbc.url", "jdbc:hsqldb:file:" + new File(getDataFolder(), "db/vpserver").getPath() + ";hsqldb.write_delay=false");
	}

	public AppConfig getServerSettings() {
		return this;
	}

	public String getRenderServerUrl() {
		// Null when no render server is configured.
		return get("renderserver.url", null);
	}
}
