/*
 * Query builder over TWProjectRevision rows of the current organization, with filters on revision
 * number, check-in user name and check-in time.
 */
package com.vp.vpserver.server.model;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.DateExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class TWProjectRevisionCriteria extends AbstractORMCriteria {
	public final IntegerExpression Revision;

	public final StringExpression CheckInUserName;

	public final DateExpression CheckInTime;

	public TWProjectRevisionCriteria(Criteria criteria) {
		super(criteria);
		// Set before the public filters, so every revision query stays within the current
		// organization.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		Revision = new IntegerExpression("Revision", this);
		CheckInUserName = new StringExpression("CheckInUserName", this);
		CheckInTime = new DateExpression("CheckInTime", this);
	}

	public TWProjectRevisionCriteria() throws PersistentException {
		// Opens a criteria on TWProjectRevision in the current session of the shared persistent
		// manager.
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(TWProjectRevision.class));
	}
}
