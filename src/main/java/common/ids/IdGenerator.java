package common.ids;

import java.util.HashMap;
import java.util.Map;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

public class IdGenerator {
	private static final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final int orgId;

	private IdGenerator(int orgId) {
		this.orgId = orgId;
	}

	public static IdGenerator getInstance() {
		return new IdGenerator(CloudContext.getCurrentOrgId());
	}

	public int nextId() throws PersistentException {
		return next("select max(tagId) from WebTag where orgId = :org");
	}

	public int nextCardId() throws PersistentException {
		return next("select max(cardId) from ScCard where orgId = :org");
	}

	public static void invalidate() {
		synchronized (lastIds) {
			lastIds.clear();
		}
	}

	private int next(String maxQuery) throws PersistentException {
		synchronized (lastIds) {
			String key = orgId + maxQuery;
			Integer last = lastIds.get(key);
			if (last == null) {
				Number max = (Number) VPServerDesignPersistentManager.instance().getSession().createQuery(maxQuery).setInteger("org", orgId).uniqueResult();
				last = max == null ? 0 : max.intValue();
			}
			lastIds.put(key, last + 1);
			return last + 1;
		}
	}
}
