/*
 * Sub-query builder for viewers, made from a parent criteria; it adds no organization filter
 * itself and can join on to the viewer's user.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;

public class TWPublisherViewerCriteria extends AbstractORMCriteria {
	public TWPublisherViewerCriteria(Criteria criteria) {
		super(criteria);
	}

	public VPUserCriteria createUserCriteria() {
		return new VPUserCriteria(createCriteria("user"));
	}
}
