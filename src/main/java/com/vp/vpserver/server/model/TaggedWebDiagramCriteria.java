/*
 * Query builder over diagram tag links, limited to the current organization and filterable by
 * diagramId; listTaggedWebDiagram runs it and returns an array, empty when nothing matches.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class TaggedWebDiagramCriteria extends AbstractORMCriteria {
	public final IntegerExpression diagramId;

	public TaggedWebDiagramCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(TaggedWebDiagram.class));
		// Kept only for its eq side effect, which scopes every query to the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		diagramId = new IntegerExpression("diagramId", this);
	}

	public TaggedWebDiagram[] listTaggedWebDiagram() {
		List list = list();
		return (TaggedWebDiagram[]) list.toArray(new TaggedWebDiagram[list.size()]);
	}
}
