/*
 * Copies a demo folder tree into organizations/<orgId>/demo under the data folder. Directories are
 * always created; files are copied when overwrite is set or no copy exists yet. Returns true on
 * success, or logs the failure with domain, manager and email and returns false.
 */
package app.service.admin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import app.config.AppConfig;

import common.logging.ErrorLogger;

class DemoProjectCreator {
	static boolean create(String domain, File folder, int orgId, String manager, String email, String hashedPassword, String googleUserId, boolean overwrite) {
		Path target = new File(AppConfig.getInstance().getDataFolder(), "organizations/" + orgId + "/demo").toPath();
		try (Stream<Path> files = Files.walk(folder.toPath())) {
			// Files.walk yields the root first and each directory before its contents, so target
			// directories exist before files are copied into them.
			for (Path file : (Iterable<Path>) files::iterator) {
				// The root relativizes to an empty path, so its copy resolves to the target folder
				// itself.
				Path copy = target.resolve(folder.toPath().relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else if (overwrite || !Files.exists(copy)) {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		} catch (IOException e) {
			ErrorLogger.error(e);
			ErrorLogger.warn("Fail on create demo project: " + domain + ", " + manager + " (" + email + ")");
			return false;
		}
	}
}
