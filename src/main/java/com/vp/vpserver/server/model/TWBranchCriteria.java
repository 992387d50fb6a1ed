/*
 * Query builder over TWBranch rows of the current organization, with filters on the internal Id
 * and on TwId.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class TWBranchCriteria extends AbstractORMCriteria {
	public final IntegerExpression Id;

	public final StringExpression TwId;

	public TWBranchCriteria(Criteria criteria) {
		super(criteria);
		// Set before the public filters, so every branch query, built by either constructor, stays
		// within the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		Id = new IntegerExpression("Id", this);
		TwId = new StringExpression("TwId", this);
	}

	public TWBranchCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(TWBranch.class));
	}

	public TWBranch uniqueTWBranch() {
		// Returns the single matching branch, cast to TWBranch.
		return (TWBranch) uniqueResult();
	}
}
