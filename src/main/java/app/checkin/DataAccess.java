/*
 * Gives check-in code access to the shared commit lock memory, the member list with each user's
 * rights, and a project's revision history. Every instance returns the same static CommitMemory,
 * so locks taken through one instance are seen through all.
 */
package app.checkin;

import java.util.ArrayList;
import java.util.List;

import org.orm.PersistentException;

import com.vp.vpserver.server.jsp.UserRightInfo;
import com.vp.vpserver.server.model.TWProjectRevision;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;

import app.session.ChangeSource;
import lib.model.HistoryResult;
import lib.model.MemberInfo;
import lib.model.MemberListResult;
import lib.model.RevisionInfo;

public class DataAccess {
	/**
	 * One memory for the whole JVM. Its monitor is what CheckinService synchronizes on.
	 */
	private static final CommitMemory commitMemory = new CommitMemory();

	static {
		// Remembering is on from class load, so canCommit records locks from the first check-in.
		commitMemory.setRemembering(true);
	}

	public CommitMemory getCommitMemory() {
		return commitMemory;
	}

	public MemberListResult getMemberList() throws PersistentException {
		VPUser[] users = new VPUserCriteria().listVPUser();
		MemberInfo[] members = new MemberInfo[users.length];
		for (int i = 0; i < users.length; i++) {
			VPUser user = users[i];
			// Every member carries three rights in this fixed order: manage, teamwork and project
			// viewer.
			members[i] = new MemberInfo(user.getTwId(), user.getInfo().getName(), new UserRightInfo[] {
					new UserRightInfo("Manage user", user.getManagerRole()),
					new UserRightInfo("Teamwork user", user.getAccessTeamwork()),
					new UserRightInfo("Project viewer user", user.getPmViewer()) });
		}
		return new MemberListResult(members);
	}

	public HistoryResult getHistory(ChangeSource cs, String projectTwId, Integer fromRevision, Integer toRevision) throws PersistentException {
		// Loads all revisions of the project by TwId in ascending order and filters them in
		// memory.
		List<TWProjectRevision> rows = VPServerDesignPersistentManager.instance().getSession()
				.createQuery("from TWProjectRevision r where r.project.TwId = :project order by r.Revision").setString("project", projectTwId).list();
		List<RevisionInfo> revisions = new ArrayList<RevisionInfo>();
		for (TWProjectRevision r : rows) {
			// Both bounds are inclusive and null means open: 3 to 5 keeps revisions 3, 4 and 5,
			// and null to 5 keeps everything up to 5.
			if ((fromRevision == null || r.getRevision() >= fromRevision) && (toRevision == null || r.getRevision() <= toRevision)) {
				// Check-in time is passed as epoch milliseconds.
				revisions.add(new RevisionInfo(r.getRevision(), r.getCheckInUserName(), r.getCheckInTime().getTime(), r.getRemarks()));
			}
		}
		return new HistoryResult(revisions.toArray(new RevisionInfo[revisions.size()]));
	}
}
