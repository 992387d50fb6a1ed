package app.image;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

public class TaskSearchOperation {
	public TaskSearchOperation(ClientRefreshHash refreshHash) {
	}

	public RequestResult search(String word, int[] tagIds, int[] memberIds, int[] projectIds, int[] milestoneIds, Boolean showClosed,
			Integer withinDueDays, Long periodFrom, Long periodTo, Integer sortBy) throws PersistentException {
		throw new UnsupportedOperationException();
	}
}
