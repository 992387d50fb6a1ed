/*
 * Copies every regular file from <webInf>/diagramtypes into the data folder's diagramtypes
 * directory, overwriting files with the same name. A missing source directory only logs a warning.
 * A file that fails to copy is logged and the rest are still copied.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.config.AppConfig;
import common.logging.ErrorLogger;

public class DiagramTypeInstaller {
	public static void install(String webInfPath) {
		// listFiles returns null when the directory is missing or cannot be read, as it does for a
		// null path.
		File[] files = webInfPath == null ? null : new File(webInfPath, "diagramtypes").listFiles(File::isFile);
		if (files == null) {
			ErrorLogger.warn("No bundled diagram types under " + webInfPath);
			return;
		}
		File target = new File(AppConfig.getInstance().getDataFolder(), "diagramtypes");
		target.mkdirs();
		for (File file : files) {
			try {
				Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				ErrorLogger.error(e);
			}
		}
	}
}
