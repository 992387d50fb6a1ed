/*
 * Detached criteria over user-project links exposing project and branch id filters; it is reached
 * as a join from VPUserDetachedCriteria and adds no org filter itself.
 */
package com.vp.vpserver.server.model;

import org.hibernate.criterion.DetachedCriteria;
import org.orm.criteria.AbstractORMDetachedCriteria;
import org.orm.criteria.IntegerExpression;

public class VPUser_TWProjectDetachedCriteria extends AbstractORMDetachedCriteria {
	public final IntegerExpression tWProjectId;

	public final IntegerExpression tWBranchId;

	public VPUser_TWProjectDetachedCriteria(DetachedCriteria criteria) {
		super(criteria);
		tWProjectId = new IntegerExpression("tWProjectId", this);
		tWBranchId = new IntegerExpression("tWBranchId", this);
	}
}
