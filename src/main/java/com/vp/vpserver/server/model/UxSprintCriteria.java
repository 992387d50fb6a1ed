/*
 * Query builder for sprints, limited to the current organization and filterable by the string
 * project id; listUxSprint returns the matches as an array, empty if there are none.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class UxSprintCriteria extends AbstractORMCriteria {
	public final StringExpression twProjectId;

	public UxSprintCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(UxSprint.class));
		// Used only for its eq effect, which scopes every query here to the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		twProjectId = new StringExpression("twProjectId", this);
	}

	public UxSprint[] listUxSprint() {
		List list = list();
		return (UxSprint[]) list.toArray(new UxSprint[list.size()]);
	}
}
