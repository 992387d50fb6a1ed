/*
 * Builds the path of a topic's PNG image file under the configured data folder, in a subfolder per
 * current organisation id.
 */
package app.selritia;

import java.io.File;

import app.cloud.CloudContext;
import app.config.AppConfig;

public class TopicImages {
	public static File getImageFile(int topicContentId) {
		// For example, organisation id 7 and topic content id 42 give
		// <dataFolder>/topics/7/42.png. Constructing the File does not create it or check that it
		// exists.
		return new File(AppConfig.getInstance().getDataFolder(), "topics/" + CloudContext.getCurrentOrgId() + "/" + topicContentId + ".png");
	}
}
