/*
 * Criteria over VPUser that is always limited to the current organisation, with filters on id,
 * TwId, role, access, active and license fields. It is built either on a new session criteria or
 * on a join from VPUser_TWProjectCriteria.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class VPUserCriteria extends AbstractORMCriteria {
	public final IntegerExpression Id;

	public final StringExpression TwId;

	public final BooleanExpression managerRole;

	public final BooleanExpression AccessTeamwork;

	public final BooleanExpression TwActive;

	public final StringExpression license;

	public final StringExpression onlineLicense;

	public VPUserCriteria(Criteria criteria) {
		super(criteria);
		// Added in the shared constructor, so the org restriction also applies when this criteria
		// is a join from another criteria.
		new IntegerExpression("orgId", this).eq(CloudContext.getCurrentOrgId());
		Id = new IntegerExpression("Id", this);
		TwId = new StringExpression("TwId", this);
		managerRole = new BooleanExpression("managerRole", this);
		AccessTeamwork = new BooleanExpression("AccessTeamwork", this);
		TwActive = new BooleanExpression("TwActive", this);
		license = new StringExpression("license", this);
		onlineLicense = new StringExpression("onlineLicense", this);
	}

	public VPUserCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession().createCriteria(VPUser.class));
	}

	/**
	 * Joins the info association; conditions set on the returned criteria restrict the linked
	 * VPUserInfo within this same query.
	 */
	public VPUserInfoCriteria createInfoCriteria() {
		return new VPUserInfoCriteria(createCriteria("info"));
	}

	public VPUser uniqueVPUser() {
		return (VPUser) uniqueResult();
	}

	/**
	 * Copies the result list into a typed array; an empty result gives a zero-length array.
	 */
	public VPUser[] listVPUser() {
		List list = list();
		return (VPUser[]) list.toArray(new VPUser[list.size()]);
	}
}
