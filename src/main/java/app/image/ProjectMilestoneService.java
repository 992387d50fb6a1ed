package app.image;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.task.result.RequestResult;

public class ProjectMilestoneService {
	public ProjectMilestoneService(int projectId, String sessionId) {
	}

	public RequestResult createMilestone(String name, Object description) throws PersistentException {
		throw new UnsupportedOperationException();
	}
}
