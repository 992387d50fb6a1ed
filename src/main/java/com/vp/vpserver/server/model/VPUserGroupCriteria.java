/*
 * Criteria over VPUserGroup built on a supplied Criteria, such as the join from
 * VPUserGroup_TWProjectCriteria, that always adds the current organisation filter and exposes an
 * Id filter.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class VPUserGroupCriteria extends AbstractORMCriteria {
	public final IntegerExpression Id;

	public VPUserGroupCriteria(Criteria criteria) {
		super(criteria);
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		Id = new IntegerExpression("Id", this);
	}
}
