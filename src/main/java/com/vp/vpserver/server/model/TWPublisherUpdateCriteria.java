/*
 * Query builder for update records, scoped to the current organization in both constructors, with
 * diagramId and userId exposed for further restrictions; listTWPublisherUpdate runs it and returns
 * an array.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class TWPublisherUpdateCriteria extends AbstractORMCriteria {
	public final IntegerExpression diagramId;

	public final IntegerExpression userId;

	public TWPublisherUpdateCriteria(Criteria criteria) {
		super(criteria);
		// Kept only for the side effect of its eq call, which limits every query from this builder
		// to the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		diagramId = new IntegerExpression("diagramId", this);
		userId = new IntegerExpression("userId", this);
	}

	public TWPublisherUpdateCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(TWPublisherUpdate.class));
	}

	public TWPublisherUpdate[] listTWPublisherUpdate() {
		List list = list();
		return (TWPublisherUpdate[]) list.toArray(new TWPublisherUpdate[list.size()]);
	}
}
