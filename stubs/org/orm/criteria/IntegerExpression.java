// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.criteria;

import java.util.stream.IntStream;

import org.hibernate.criterion.Subqueries;

public class IntegerExpression extends PropertyExpression {
	public IntegerExpression(String name, CriterionTarget criteria) {
		super(name, criteria);
	}

	public void in(int[] values) {
		in(IntStream.of(values).boxed().toArray());
	}

	public void notIn(AbstractORMDetachedCriteria subquery) {
		criteria.addCriterion(Subqueries.propertyNotIn(name, subquery.getDetachedCriteria()));
	}
}
