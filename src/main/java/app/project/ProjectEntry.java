/*
 * Wraps one TWProject and answers whether a user, given by TwId, is linked to it directly or
 * through a group. Each answer comes from an HQL count run in the current persistence session.
 */
package app.project;

import org.orm.PersistentException;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

public class ProjectEntry {
	private final TWProject project;

	public ProjectEntry(TWProject project) {
		this.project = project;
	}

	public TWProject getProject() {
		return project;
	}

	public String getId() {
		return project.getTwId();
	}

	public String getName() {
		return project.getName();
	}

	public boolean isAssignedUser(String twId) throws PersistentException {
		return count("select count(*) from VPUser_TWProject l where l.tWProject = :project and l.vPUser.TwId = :user", twId);
	}

	public boolean isAssignedThroughGroup(String twId) throws PersistentException {
		// Only groups not marked deleted count, and the join through the group's members matches
		// the user by TwId.
		return count("select count(*) from VPUserGroup_TWProject l join l.vPUserGroup g join g.ORM_Users u"
				+ " where l.tWProject = :project and g.Deleted = false and u.TwId = :user", twId);
	}

	private boolean count(String hql, String twId) throws PersistentException {
		Number count = (Number) VPServerDesignPersistentManager.instance().getSession().createQuery(hql)
				.setEntity("project", project).setString("user", twId).uniqueResult();
		// Any positive count means assigned, so several link rows still give true.
		return count.intValue() > 0;
	}
}
