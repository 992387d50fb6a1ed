/*
 * Detached VPUser criteria limited to the current organisation, usable as a subquery, with a join
 * into the user's project links.
 */
package com.vp.vpserver.server.model;

import org.hibernate.criterion.DetachedCriteria;
import org.orm.criteria.AbstractORMDetachedCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class VPUserDetachedCriteria extends AbstractORMDetachedCriteria {
	public VPUserDetachedCriteria() {
		super(DetachedCriteria.forClass(VPUser.class));
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
	}

	/**
	 * Joins through the ORM_VPUser_TWProject set, so project and branch filters set on the
	 * returned criteria decide which users match.
	 */
	public VPUser_TWProjectDetachedCriteria createVPUser_TWProjectCriteria() {
		return new VPUser_TWProjectDetachedCriteria(createCriteria("ORM_VPUser_TWProject"));
	}
}
