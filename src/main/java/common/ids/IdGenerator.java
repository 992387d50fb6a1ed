/*
 * Hands out integer ids per organization from a single in-memory counter that all instances share.
 * The first nextId for an org seeds the counter with the largest value already stored in any of
 * the listed entity columns for that org, so the first id issued is above all of them. Later calls
 * only increment the counter. invalidate drops every counter, so the next call queries the
 * database again.
 */
package common.ids;

import java.util.HashMap;
import java.util.Map;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

public class IdGenerator {
	// Entity.property pairs whose values come from nextId; the counter of an org starts above all of them.
	private static final String[] ID_PROPERTIES = { "VPUserInfo.userInfoId", "WebTag.tagId", "TWProject.projectId", "ScCard.cardId", "ScTeam.teamId", "ScSprintTeam.sprintTeamId", "ScSprintTeamMember.sprintTeamMemberId", "TWTopic.topicId" };
	/**
	 * Maps an org id to the last id issued for it; every read and write happens while holding the
	 * lock on this map.
	 */
	private static final Map<Integer, Integer> lastIds = new HashMap<Integer, Integer>();
	private final int orgId;

	private IdGenerator(int orgId) {
		this.orgId = orgId;
	}

	public static IdGenerator getInstance() {
		return new IdGenerator(CloudContext.getCurrentOrgId());
	}

	public int nextId() throws PersistentException {
		synchronized (lastIds) {
			Integer last = lastIds.get(orgId);
			if (last == null) {
				last = 0;
				for (String property : ID_PROPERTIES) {
					String[] names = property.split("\\.");
					Number max = (Number) VPServerDesignPersistentManager.instance().getSession()
							.createQuery("select max(" + names[1] + ") from " + names[0] + " where orgId = :org")
							.setInteger("org", orgId).uniqueResult();
					// Tables with no rows for the org give null, which counts as 0. Example: with
					// a largest userInfoId of 12 and a largest cardId of 40, last becomes 40 and
					// the call returns 41.
					last = Math.max(last, max == null ? 0 : max.intValue());
				}
			}
			lastIds.put(orgId, last + 1);
			return last + 1;
		}
	}

	public int nextCardId() throws PersistentException {
		return nextId();
	}

	public static void invalidate() {
		synchronized (lastIds) {
			lastIds.clear();
		}
	}
}
