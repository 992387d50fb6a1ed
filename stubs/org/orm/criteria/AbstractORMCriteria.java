// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.criteria;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.sql.JoinType;

public abstract class AbstractORMCriteria implements CriterionTarget {
	private final Criteria criteria;

	public AbstractORMCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public void addCriterion(Criterion criterion) {
		criteria.add(criterion);
	}

	public void addOrdering(Order order) {
		criteria.addOrder(order);
	}

	public Criteria add(Criterion criterion) {
		return criteria.add(criterion);
	}

	public List list() {
		return criteria.list();
	}

	public Object uniqueResult() {
		return criteria.uniqueResult();
	}

	public Criteria setProjection(Projection projection) {
		return criteria.setProjection(projection);
	}

	public Criteria setMaxResults(int max) {
		return criteria.setMaxResults(max);
	}

	public Criteria createAlias(String path, String alias) {
		return criteria.createAlias(path, alias);
	}

	public Criteria createAlias(String path, String alias, JoinType join) {
		return criteria.createAlias(path, alias, join);
	}

	public Criteria createCriteria(String path) {
		return criteria.createCriteria(path);
	}

	public Criteria createCriteria(String path, String alias) {
		return criteria.createCriteria(path, alias);
	}
}
