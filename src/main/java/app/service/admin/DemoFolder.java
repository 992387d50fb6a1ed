/*
 * Maps a domain to its folder under demo/ in the data folder.
 */
package app.service.admin;

import java.io.File;

import app.config.AppConfig;

class DemoFolder {
	static File forDomain(String domain) {
		return new File(AppConfig.getInstance().getDataFolder(), "demo/" + domain);
	}
}
