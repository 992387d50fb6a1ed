/*
 * Query builder for use case statements, limited to the current organization and filterable by
 * string project id; listUxUseCaseStatement returns an array, empty when nothing matches.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class UxUseCaseStatementCriteria extends AbstractORMCriteria {
	public final StringExpression twProjectId;

	public UxUseCaseStatementCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(UxUseCaseStatement.class));
		// Kept only for the side effect of its eq call, which scopes every result to the current
		// organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		twProjectId = new StringExpression("twProjectId", this);
	}

	public UxUseCaseStatement[] listUxUseCaseStatement() {
		List list = list();
		return (UxUseCaseStatement[]) list.toArray(new UxUseCaseStatement[list.size()]);
	}
}
