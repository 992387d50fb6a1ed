/*
 * Query builder over TWPublishDiagram rows of the current organization, with filters on diagram
 * id, the two string ids, project id and branch id.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class TWPublishDiagramCriteria extends AbstractORMCriteria {
	public final IntegerExpression diagramId;

	public final StringExpression vpId;

	public final StringExpression vpWireframeStateId;

	public final IntegerExpression projectId;

	public final IntegerExpression branchId;

	public TWPublishDiagramCriteria(Criteria criteria) {
		super(criteria);
		// Set before the public filters, so every published diagram query, built by either
		// constructor, stays within the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		diagramId = new IntegerExpression("diagramId", this);
		vpId = new StringExpression("vpId", this);
		vpWireframeStateId = new StringExpression("vpWireframeStateId", this);
		projectId = new IntegerExpression("projectId", this);
		// Filters on the plain branchId value, not on the branch link.
		branchId = new IntegerExpression("branchId", this);
	}

	public TWPublishDiagramCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(TWPublishDiagram.class));
	}

	public TWPublishDiagram uniqueTWPublishDiagram() {
		// Returns the single matching published diagram, cast to TWPublishDiagram.
		return (TWPublishDiagram) uniqueResult();
	}
}
