// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.criteria;

public class BooleanExpression extends PropertyExpression {
	public BooleanExpression(String name, CriterionTarget criteria) {
		super(name, criteria);
	}
}
