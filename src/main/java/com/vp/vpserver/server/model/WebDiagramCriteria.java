/*
 * Criteria over WebDiagram in the current session, always limited to the caller's organisation,
 * with diagramId and kind filters.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.ShortExpression;

import app.cloud.CloudContext;

public class WebDiagramCriteria extends AbstractORMCriteria {
	public final IntegerExpression diagramId;

	public final ShortExpression kind;

	public WebDiagramCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(WebDiagram.class));
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		diagramId = new IntegerExpression("diagramId", this);
		kind = new ShortExpression("kind", this);
	}

	/**
	 * Casts the single result, so callers should filter by diagramId, and by kind where needed, so
	 * that at most one row matches.
	 */
	public WebDiagram uniqueWebDiagram() {
		return (WebDiagram) uniqueResult();
	}

	/**
	 * Returns a zero-length array when nothing matches.
	 */
	public WebDiagram[] listWebDiagram() {
		List list = list();
		return (WebDiagram[]) list.toArray(new WebDiagram[list.size()]);
	}
}
