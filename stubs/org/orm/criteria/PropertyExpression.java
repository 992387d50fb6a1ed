// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.criteria;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PropertyExpression {
	protected final String name;
	protected final CriterionTarget criteria;

	public PropertyExpression(String name, CriterionTarget criteria) {
		this.name = name;
		this.criteria = criteria;
	}

	public void eq(Object value) {
		criteria.addCriterion(Restrictions.eq(name, value));
	}

	public void ne(Object value) {
		criteria.addCriterion(Restrictions.ne(name, value));
	}

	public void gt(Object value) {
		criteria.addCriterion(Restrictions.gt(name, value));
	}

	public void ge(Object value) {
		criteria.addCriterion(Restrictions.ge(name, value));
	}

	public void in(Object[] values) {
		criteria.addCriterion(Restrictions.in(name, values));
	}

	public void isNull() {
		criteria.addCriterion(Restrictions.isNull(name));
	}

	public void isNotNull() {
		criteria.addCriterion(Restrictions.isNotNull(name));
	}

	public void order(boolean ascending) {
		criteria.addOrdering(ascending ? Order.asc(name) : Order.desc(name));
	}
}
