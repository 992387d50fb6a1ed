/*
 * Serves one tag of the current org: reading it with its tasks, storing its list criteria, and
 * updating its name, description and colors. Every public method first loads the tag through find,
 * which FilePaths.createTask also uses. Task lists come from TaskSearchOperation.find, restricted
 * by a subquery to tasks linked to this tag.
 */
package app.image;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TagDTO;
import com.vp.vpserver.client.model.task.TagTaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.client.model.task.result.SimpleListResult;
import com.vp.vpserver.server.model.TmTag;

public class TagOperation {
	private final int tagId;

	public TagOperation(int tagId, String sessionId) {
		this.tagId = tagId;
	}

	public TagOperation(int tagId, ClientRefreshHash refreshHash) {
		this.tagId = tagId;
	}

	/**
	 * An unknown id and a tag from another org are rejected alike.
	 */
	static TmTag find(int id) throws PersistentException {
		TmTag tag = (TmTag) TaskOperation.session().get(TmTag.class, id);
		if (tag == null || tag.getOrgId() != CloudContext.getCurrentOrgId()) {
			throw new PersistentException("No tag " + id);
		}
		return tag;
	}

	/**
	 * A null filterProjectId leaves out both the project clause and its parameter, because find
	 * skips null values. showClosed false hides closed tasks.
	 */
	private TagTaskDTO[] tasks(Integer sortBy, Integer filterProjectId, boolean showClosed) throws PersistentException {
		String where = " and t.Id in (select u.Id from TmTask u join u.ORM_Tags g where g.Id = :tag)"
				+ (filterProjectId == null ? "" : " and t.projectId = :project") + (showClosed ? "" : " and t.closed = false");
		return TaskSearchOperation.find(where, sortBy, "tag", tagId, "project", filterProjectId).stream()
				.map(t -> TaskOperation.taskDto(t, new TagTaskDTO())).toArray(TagTaskDTO[]::new);
	}

	/**
	 * Stores the criteria on the tag before listing, so later getTag calls reuse the showClosed
	 * value set here.
	 */
	public RequestResult changeTaskCriteria(Integer sortBy, Integer filterProjectId, boolean showClosed) throws PersistentException {
		TmTag tag = find(tagId);
		tag.setSortBy(sortBy);
		tag.setFilterProjectId(filterProjectId);
		tag.setShowClosed(showClosed);
		TaskOperation.session().saveOrUpdate(tag);
		TagTaskDTO[] tasks = tasks(sortBy, filterProjectId, showClosed);
		return new RequestResult(new SimpleListResult(tasks, tasks.length));
	}

	/**
	 * Sort order and project filter come from the arguments, but whether closed tasks show comes
	 * from the value stored on the tag.
	 */
	public RequestResult getTag(Integer sortBy, Integer filterProjectId) throws PersistentException {
		TmTag tag = find(tagId);
		return new RequestResult(new TagDTO(tag.getId(), tag.getName(), tag.getDescription(), tag.getBgColor(), tag.getFgColor(), tag.getSortBy(),
				tag.getFilterProjectId(), tag.getShowClosed(), tasks(sortBy, filterProjectId, tag.getShowClosed())));
	}

	public RequestResult updateName(String name) throws PersistentException {
		TmTag tag = find(tagId);
		tag.setName(name);
		return new RequestResult(TaskOperation.session().saveOrUpdate(tag));
	}

	public RequestResult updateDescription(String description) throws PersistentException {
		TmTag tag = find(tagId);
		tag.setDescription(description);
		return new RequestResult(TaskOperation.session().saveOrUpdate(tag));
	}

	public RequestResult updateColors(String bgColor, String fgColor) throws PersistentException {
		TmTag tag = find(tagId);
		tag.setBgColor(bgColor);
		tag.setFgColor(fgColor);
		return new RequestResult(TaskOperation.session().saveOrUpdate(tag));
	}
}
