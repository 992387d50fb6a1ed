package app.image;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.task.result.RequestResult;

public class TagCreationService {
	public TagCreationService(String sessionId) {
	}

	public RequestResult createTag(String name) throws PersistentException {
		throw new UnsupportedOperationException();
	}
}
