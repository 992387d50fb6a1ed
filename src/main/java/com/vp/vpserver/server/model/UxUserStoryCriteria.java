/*
 * Query builder for user stories, scoped to the current organization, with expressions for the row
 * id, project id, deleted flag, epic id and use case statement id. A caller adds restrictions
 * through these fields, or joins into the epic card. It then reads one result with
 * uniqueUxUserStory or all results with listUxUserStory.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class UxUserStoryCriteria extends AbstractORMCriteria {
	public final IntegerExpression Id;

	public final StringExpression twProjectId;

	public final BooleanExpression deleted;

	public final IntegerExpression epicId;

	public final IntegerExpression useCaseStatementId;

	public UxUserStoryCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(UxUserStory.class));
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		Id = new IntegerExpression("Id", this);
		twProjectId = new StringExpression("twProjectId", this);
		deleted = new BooleanExpression("deleted", this);
		// Filters on the epic's identifier by property path, without calling createEpicCriteria.
		epicId = new IntegerExpression("epic.Id", this);
		useCaseStatementId = new IntegerExpression("useCaseStatementId", this);
	}

	public ScCardCriteria createEpicCriteria() {
		return new ScCardCriteria(createCriteria("epic"));
	}

	public UxUserStory uniqueUxUserStory() {
		return (UxUserStory) uniqueResult();
	}

	public UxUserStory[] listUxUserStory() {
		List list = list();
		return (UxUserStory[]) list.toArray(new UxUserStory[list.size()]);
	}
}
