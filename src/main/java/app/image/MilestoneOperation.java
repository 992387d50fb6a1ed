package app.image;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

public class MilestoneOperation {
	public MilestoneOperation(int milestoneId, String sessionId) {
	}

	public MilestoneOperation(int milestoneId, ClientRefreshHash refreshHash) {
	}

	public RequestResult reopen(boolean reopenTasks) throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult close() throws PersistentException {
		throw new UnsupportedOperationException();
	}

	public RequestResult getMilestone(Integer sortBy, Object filter, boolean showClosed, boolean withSubTasks) throws PersistentException {
		throw new UnsupportedOperationException();
	}
}
