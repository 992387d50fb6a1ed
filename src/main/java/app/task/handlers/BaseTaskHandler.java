/*
 * Abstract base for task handlers that keeps the per-session context; each subclass turns request
 * data into a result in execute.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

import app.project.ProjectRegistry;
import app.session.ChangeSource;

public abstract class BaseTaskHandler {
	protected final ClientRefreshHash refreshHash;

	protected final String sessionId;

	protected final String sessionKey;

	protected final ChangeSource operator;

	public BaseTaskHandler(ClientRefreshHash refreshHash, String sessionId) {
		this.refreshHash = refreshHash;
		this.sessionId = sessionId;
		this.sessionKey = sessionId;
		// Looked up once here and held in a final field, so later registry changes for this
		// session are not seen by this handler.
		this.operator = ProjectRegistry.get(sessionId);
	}

	public abstract TWKTaskManagerResult execute(TWKTaskManagerRequestData data);
}
