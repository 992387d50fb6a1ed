package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

public class VPUser_TWProjectCriteria extends AbstractORMCriteria {
	public final IntegerExpression tWProjectId;

	public VPUser_TWProjectCriteria(Criteria criteria) {
		super(criteria);
		tWProjectId = new IntegerExpression("tWProjectId", this);
	}

	public VPUserCriteria createVPUserCriteria() {
		return new VPUserCriteria(createCriteria("vPUser"));
	}
}
