/*
 * Criteria over WebDiagramRevision limited to the current organisation, filtering by diagramId and
 * revision, with a single-result accessor.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class WebDiagramRevisionCriteria extends AbstractORMCriteria {
	public final IntegerExpression diagramId;

	public final IntegerExpression revision;

	public WebDiagramRevisionCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(WebDiagramRevision.class));
		// The org filter is fixed at construction, so a diagramId shared with another
		// organisation's diagram only matches rows of the current organisation.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		diagramId = new IntegerExpression("diagramId", this);
		revision = new IntegerExpression("revision", this);
	}

	public WebDiagramRevision uniqueWebDiagramRevision() {
		return (WebDiagramRevision) uniqueResult();
	}
}
