/*
 * Builds thumbnail file paths through one shared instance.
 */
package server.publish;

import java.io.File;

import app.cloud.CloudContext;
import app.config.AppConfig;

public class ThumbnailStore {
	private static final ThumbnailStore instance = new ThumbnailStore();

	public static ThumbnailStore getInstance() {
		return instance;
	}

	public File getThumbnailFile(int diagramId, String size) {
		// Only the path is built, and no file is created. For example, org 5, diagram 42 and size
		// "small" give thumbnails/5/42_small.png. The organisation comes from CloudContext, so it
		// must be set on the calling thread.
		return new File(AppConfig.getInstance().getDataFolder(), "thumbnails/" + CloudContext.getCurrentOrgId() + "/" + diagramId + "_" + size + ".png");
	}
}
