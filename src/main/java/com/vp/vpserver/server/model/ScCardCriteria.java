/*
 * Query builder over ScCard rows of the current organization, with filters on project, card type,
 * default flag and card id.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.ShortExpression;

import app.cloud.CloudContext;

public class ScCardCriteria extends AbstractORMCriteria {
	public final IntegerExpression projectId;

	public final ShortExpression cardType;

	public final BooleanExpression defaultCard;

	public final IntegerExpression cardId;

	public ScCardCriteria(Criteria criteria) {
		super(criteria);
		// Added before the public filters are created, so the organization scope applies to every
		// query, whichever constructor is used.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		projectId = new IntegerExpression("projectId", this);
		cardType = new ShortExpression("cardType", this);
		defaultCard = new BooleanExpression("defaultCard", this);
		cardId = new IntegerExpression("cardId", this);
	}

	public ScCardCriteria() throws PersistentException {
		// Opens a criteria on ScCard in the current session of the shared persistent manager.
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(ScCard.class));
	}

	public ScCard uniqueScCard() {
		// Casts the single matching row to ScCard; callers must be ready for a missing row.
		return (ScCard) uniqueResult();
	}
}
