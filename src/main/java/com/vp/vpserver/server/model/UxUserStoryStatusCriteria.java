/*
 * Builds queries over UxUserStoryStatus rows in the current session, always limited to the
 * caller's organisation, with filters on project and read-only flag.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class UxUserStoryStatusCriteria extends AbstractORMCriteria {
	public final StringExpression twProjectId;

	public final BooleanExpression readOnly;

	public UxUserStoryStatusCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(UxUserStoryStatus.class));
		// The orgId restriction is added here and not exposed as a field, so every query built
		// from this criteria sees only the current organisation's rows.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		twProjectId = new StringExpression("twProjectId", this);
		readOnly = new BooleanExpression("readOnly", this);
	}
}
