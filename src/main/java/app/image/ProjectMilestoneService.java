/*
 * Creates milestones for one project. Each new milestone starts with MilestoneOperation.OPEN
 * status and is saved on the shared task session. The caller gets back only its id and name.
 */
package app.image;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.server.model.TmMilestone;

public class ProjectMilestoneService {
	private final int projectId;

	public ProjectMilestoneService(int projectId, String sessionId) {
		this.projectId = projectId;
	}

	public RequestResult createMilestone(String name, String description) throws PersistentException {
		TmMilestone milestone = new TmMilestone();
		milestone.setProjectId(projectId);
		milestone.setName(name);
		milestone.setDescription(description);
		milestone.setStatus(MilestoneOperation.OPEN);
		TaskOperation.session().saveOrUpdate(milestone);
		return new RequestResult(MilestoneOperation.lookup(milestone));
	}
}
