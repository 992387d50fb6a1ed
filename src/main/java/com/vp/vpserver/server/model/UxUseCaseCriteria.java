/*
 * Query builder for use cases, always scoped to the current organization, with expressions for the
 * project id, the name and the deleted flag; listUxUseCase returns the matches as an array.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class UxUseCaseCriteria extends AbstractORMCriteria {
	public final StringExpression twProjectId;

	public final StringExpression name;

	/**
	 * No default restriction applies, so deleted rows are returned unless a caller restricts this
	 * expression.
	 */
	public final BooleanExpression deleted;

	public UxUseCaseCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(UxUseCase.class));
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		twProjectId = new StringExpression("twProjectId", this);
		name = new StringExpression("name", this);
		deleted = new BooleanExpression("deleted", this);
	}

	public UxUseCase[] listUxUseCase() {
		List list = list();
		return (UxUseCase[]) list.toArray(new UxUseCase[list.size()]);
	}
}
