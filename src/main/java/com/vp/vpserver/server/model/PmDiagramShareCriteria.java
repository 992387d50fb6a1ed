/*
 * Criteria query over PmDiagramShare rows that is restricted to the current organization, with
 * diagramId open for more filters.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class PmDiagramShareCriteria extends AbstractORMCriteria {
	public final IntegerExpression diagramId;

	public PmDiagramShareCriteria(Criteria criteria) {
		super(criteria);
		// The organization filter is added before any caller filter, so every query built by
		// either constructor sees only rows of the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		diagramId = new IntegerExpression("diagramId", this);
	}

	public PmDiagramShareCriteria() throws PersistentException {
		// Opens a criteria on PmDiagramShare in the current session of the shared persistent
		// manager.
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(PmDiagramShare.class));
	}

	public PmDiagramShare[] listPmDiagramShare() {
		List list = list();
		// Copies the query result into a typed array; an empty result gives a zero-length array.
		return (PmDiagramShare[]) list.toArray(new PmDiagramShare[list.size()]);
	}
}
