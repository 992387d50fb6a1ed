package app.image;

import java.io.File;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import app.config.AppConfig;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

public class FilePaths {
	private final int id;

	public FilePaths(int id, String sessionId) {
		this.id = id;
	}

	public FilePaths(int id, ClientRefreshHash refreshHash) {
		this.id = id;
	}

	public static File getUploadFile(int userInfoId, String uploadId) {
		return new File(AppConfig.getInstance().getDataFolder(),
				"uploads/" + CloudContext.getCurrentOrgId() + "/" + userInfoId + "/" + new File(uploadId).getName());
	}

	public RequestResult removeUpload(String uploadId) {
		return new RequestResult(getUploadFile(id, uploadId).delete());
	}

	public RequestResult createTask(String subject, Integer projectId, Integer scheduleType, Integer tagId, Long dueDate) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult scheduleMessage(Integer messageId, Integer scheduleType) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult getInbox() throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult getOldReadMessages() throws PersistentException {
		throw new UnsupportedOperationException();
	}
}
