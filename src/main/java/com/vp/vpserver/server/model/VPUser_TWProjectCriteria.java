/*
 * Criteria over user-project links with a project id filter, a join to the linked user, and an
 * array listing.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class VPUser_TWProjectCriteria extends AbstractORMCriteria {
	public final IntegerExpression tWProjectId;

	public VPUser_TWProjectCriteria(Criteria criteria) {
		super(criteria);
		tWProjectId = new IntegerExpression("tWProjectId", this);
	}

	public VPUser_TWProjectCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(VPUser_TWProject.class));
		// Only the no-argument constructor adds the org filter; a criteria built from a passed-in
		// Criteria gets none from this class.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
	}

	/**
	 * The joined VPUserCriteria adds its own org filter on the linked user.
	 */
	public VPUserCriteria createVPUserCriteria() {
		return new VPUserCriteria(createCriteria("vPUser"));
	}

	public VPUser_TWProject[] listVPUser_TWProject() {
		List list = list();
		return (VPUser_TWProject[]) list.toArray(new VPUser_TWProject[list.size()]);
	}
}
