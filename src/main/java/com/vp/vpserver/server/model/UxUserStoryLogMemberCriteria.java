/*
 * Wraps a criteria made by a parent for log member entries and adds no filter of its own.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;

public class UxUserStoryLogMemberCriteria extends AbstractORMCriteria {
	public UxUserStoryLogMemberCriteria(Criteria criteria) {
		super(criteria);
	}
}
