/*
 * Criteria over WebTag limited to the current organisation, filtering by name and type, with
 * single-result and array listings.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.ShortExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class WebTagCriteria extends AbstractORMCriteria {
	public final StringExpression name;

	public final ShortExpression type;

	public WebTagCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(WebTag.class));
		// Tags are matched here by name and type rather than tagId, so this org filter keeps equal
		// names in other organisations out of the results.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		name = new StringExpression("name", this);
		type = new ShortExpression("type", this);
	}

	public WebTag uniqueWebTag() {
		return (WebTag) uniqueResult();
	}

	/**
	 * An empty result gives a zero-length array.
	 */
	public WebTag[] listWebTag() {
		List list = list();
		return (WebTag[]) list.toArray(new WebTag[list.size()]);
	}
}
