/*
 * Criteria over group-project links that adds no filters itself; createVPUserGroupCriteria joins
 * vPUserGroup so results can be filtered by group.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;

public class VPUserGroup_TWProjectCriteria extends AbstractORMCriteria {
	public VPUserGroup_TWProjectCriteria(Criteria criteria) {
		super(criteria);
	}

	public VPUserGroupCriteria createVPUserGroupCriteria() {
		return new VPUserGroupCriteria(createCriteria("vPUserGroup"));
	}
}
