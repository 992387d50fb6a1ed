// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.criteria;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;

public abstract class AbstractORMDetachedCriteria implements CriterionTarget {
	private final DetachedCriteria criteria;

	public AbstractORMDetachedCriteria(DetachedCriteria criteria) {
		this.criteria = criteria;
	}

	public DetachedCriteria getDetachedCriteria() {
		return criteria;
	}

	public void addCriterion(Criterion criterion) {
		criteria.add(criterion);
	}

	public void addOrdering(Order order) {
		criteria.addOrder(order);
	}

	public DetachedCriteria setProjection(Projection projection) {
		return criteria.setProjection(projection);
	}

	public DetachedCriteria createCriteria(String path) {
		return criteria.createCriteria(path);
	}
}
