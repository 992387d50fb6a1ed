/*
 * Query builder over map tag links, limited to the current organization and filterable by mapId;
 * listTaggedWebMap returns the matches as an array, empty when none match.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

import app.cloud.CloudContext;

public class TaggedWebMapCriteria extends AbstractORMCriteria {
	public final IntegerExpression mapId;

	public TaggedWebMapCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(TaggedWebMap.class));
		// Its eq call is its only use, and it scopes results to the current organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		mapId = new IntegerExpression("mapId", this);
	}

	public TaggedWebMap[] listTaggedWebMap() {
		List list = list();
		return (TaggedWebMap[]) list.toArray(new TaggedWebMap[list.size()]);
	}
}
