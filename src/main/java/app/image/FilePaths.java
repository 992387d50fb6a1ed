package app.image;

import java.io.File;

import app.cloud.CloudContext;
import app.config.AppConfig;

public class FilePaths {
	public static File getUploadFile(int userInfoId, String uploadId) {
		return new File(AppConfig.getInstance().getDataFolder(), "uploads/" + CloudContext.getCurrentOrgId() + "/" + userInfoId + "/" + uploadId);
	}
}
