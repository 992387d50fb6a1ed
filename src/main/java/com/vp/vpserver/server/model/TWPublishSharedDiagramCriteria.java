/*
 * Query builder for shared-diagram links that both constructors limit to the current organization.
 * It can filter by the linked diagram's id and can join into the diagram or the viewer for further
 * filters.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class TWPublishSharedDiagramCriteria extends AbstractORMCriteria {
	public final IntegerExpression publishDiagramId;

	public TWPublishSharedDiagramCriteria(Criteria criteria) {
		super(criteria);
		// The expression is discarded and the eq call is made only for its effect, so every query
		// from this object is limited to the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		publishDiagramId = new IntegerExpression("publishDiagram.Id", this);
	}

	public TWPublishSharedDiagramCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(TWPublishSharedDiagram.class));
	}

	public TWPublishDiagramCriteria createPublishDiagramCriteria() {
		return new TWPublishDiagramCriteria(createCriteria("publishDiagram"));
	}

	public TWPublisherViewerCriteria createSharedToCriteria() {
		return new TWPublisherViewerCriteria(createCriteria("sharedTo"));
	}

	public TWPublishSharedDiagram[] listTWPublishSharedDiagram() {
		List list = list();
		return (TWPublishSharedDiagram[]) list.toArray(new TWPublishSharedDiagram[list.size()]);
	}
}
