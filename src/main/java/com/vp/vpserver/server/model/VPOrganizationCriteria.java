/*
 * Criteria over VPOrganization in the current session with id, workspace and domain filters;
 * unlike the tenant-scoped criteria in this package it adds no orgId restriction.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

public class VPOrganizationCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;

	public final StringExpression workspaceId;

	public final StringExpression domain;

	public VPOrganizationCriteria() throws PersistentException {
		super(VPServerDesignPersistentManager.instance().getSession().createCriteria(VPOrganization.class));
		id = new IntegerExpression("id", this);
		workspaceId = new StringExpression("workspaceId", this);
		domain = new StringExpression("domain", this);
	}

	/**
	 * Narrows uniqueResult to VPOrganization, so callers should set filters that select at most
	 * one organisation, such as id or domain.
	 */
	public VPOrganization uniqueVPOrganization() {
		return (VPOrganization) uniqueResult();
	}
}
