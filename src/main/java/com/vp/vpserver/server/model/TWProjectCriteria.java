/*
 * Query builder over TWProject rows of the current organization, with public filters for ids,
 * deletion, status, folder and the scrum flag. The no-argument and session constructors both lead
 * to the Criteria constructor, so the organization filter is set whichever one is used.
 * Sub-criteria join into the user and user group link sets of a project.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.ShortExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class TWProjectCriteria extends AbstractORMCriteria {
	public final IntegerExpression Id;

	public final IntegerExpression projectId;

	public final StringExpression TwId;

	public final BooleanExpression Deleted;

	public final ShortExpression status;

	public final IntegerExpression projectFolderId;

	public final BooleanExpression scrum;

	public TWProjectCriteria(Criteria criteria) {
		super(criteria);
		// Added before any public filter exists, so callers cannot build a query on this class
		// without the organization scope.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		Id = new IntegerExpression("Id", this);
		projectId = new IntegerExpression("projectId", this);
		TwId = new StringExpression("TwId", this);
		Deleted = new BooleanExpression("Deleted", this);
		status = new ShortExpression("status", this);
		projectFolderId = new IntegerExpression("projectFolderId", this);
		scrum = new BooleanExpression("scrum", this);
	}

	public TWProjectCriteria(PersistentSession session) {
		// Lets a caller run the query in a given session rather than the shared manager's current
		// one.
		this(session.createCriteria(TWProject.class));
	}

	public TWProjectCriteria() throws PersistentException {
		// Opens the shared persistent manager's current session and uses the session constructor.
		this(VPServerDesignPersistentManager.instance().getSession());
	}

	public VPUser_TWProjectCriteria createVPUser_TWProjectCriteria() {
		// The string must match the ORM_VPUser_TWProject field name in TWProject for the join to
		// resolve.
		return new VPUser_TWProjectCriteria(createCriteria("ORM_VPUser_TWProject"));
	}

	public VPUserGroup_TWProjectCriteria createVPUserGroup_TWProjectCriteria() {
		// The string must match the ORM_VPUserGroup_TWProject field name in TWProject for the join
		// to resolve.
		return new VPUserGroup_TWProjectCriteria(createCriteria("ORM_VPUserGroup_TWProject"));
	}

	public TWProject uniqueTWProject() {
		return (TWProject) uniqueResult();
	}

	public TWProject[] listTWProject() {
		List list = list();
		// Copies the list into a typed array; no match gives a zero-length array.
		return (TWProject[]) list.toArray(new TWProject[list.size()]);
	}
}
