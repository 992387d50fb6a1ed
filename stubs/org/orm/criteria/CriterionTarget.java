// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.criteria;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

public interface CriterionTarget {
	void addCriterion(Criterion criterion);

	void addOrdering(Order order);
}
