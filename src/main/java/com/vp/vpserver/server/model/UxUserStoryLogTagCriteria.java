/*
 * Wraps a criteria made by a parent for log tag entries and adds no filter of its own.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.criteria.AbstractORMCriteria;

public class UxUserStoryLogTagCriteria extends AbstractORMCriteria {
	public UxUserStoryLogTagCriteria(Criteria criteria) {
		super(criteria);
	}
}
