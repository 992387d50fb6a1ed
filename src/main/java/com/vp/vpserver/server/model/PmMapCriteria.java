/*
 * Builds queries over PmMap rows limited to the current organization, with filters on mapId and
 * status, and returns either a single row or an array of rows.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.ShortExpression;

import app.cloud.CloudContext;

public class PmMapCriteria extends AbstractORMCriteria {
	public final IntegerExpression mapId;

	public final ShortExpression status;

	public PmMapCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(PmMap.class));
		// The organization filter is set first and without condition, so every query built here is
		// scoped to the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		mapId = new IntegerExpression("mapId", this);
		status = new ShortExpression("status", this);
	}

	public PmMap uniquePmMap() {
		// getDiagramIntId treats a null result from this method as no match.
		return (PmMap) uniqueResult();
	}

	public PmMap[] listPmMap() {
		List list = list();
		// Copies the list into a typed array; no match gives a zero-length array.
		return (PmMap[]) list.toArray(new PmMap[list.size()]);
	}
}
