package app.image;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

public class TagOperation {
	public TagOperation(int tagId, String sessionId) {
	}

	public TagOperation(int tagId, ClientRefreshHash refreshHash) {
	}

	public RequestResult changeTaskCriteria(Integer sortBy, Integer filterProjectId, boolean showClosed) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult getTag(Integer sortBy, Integer filterProjectId) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult updateName(String name) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult updateDescription(String description) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult updateColors(String bgColor, String fgColor) throws PersistentException {
		throw new UnsupportedOperationException();
	}
}
