/*
 * Criteria over VPUserInfo with userInfoId and email filters; it adds no orgId filter of its own,
 * so VPUserInfoDAO adds one itself.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

public class VPUserInfoCriteria extends AbstractORMCriteria {
	public final IntegerExpression userInfoId;

	public final StringExpression email;

	public VPUserInfoCriteria(Criteria criteria) {
		super(criteria);
		userInfoId = new IntegerExpression("userInfoId", this);
		email = new StringExpression("email", this);
	}
}
