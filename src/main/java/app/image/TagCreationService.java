/*
 * Creates a tag with the given name, owned by the user behind the session id. It saves the tag on
 * the shared task session and returns the tag's id and name.
 */
package app.image;

import org.orm.PersistentException;

import app.project.ProjectRegistry;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.server.model.TmTag;

public class TagCreationService {
	private final String sessionId;

	public TagCreationService(String sessionId) {
		this.sessionId = sessionId;
	}

	public RequestResult createTag(String name) throws PersistentException {
		TmTag tag = new TmTag();
		tag.setName(name);
		tag.setOwnerId(ProjectRegistry.findUser(sessionId).getInfo().getUserInfoId());
		TaskOperation.session().saveOrUpdate(tag);
		return new RequestResult(TaskOperation.tagDto(tag));
	}
}
