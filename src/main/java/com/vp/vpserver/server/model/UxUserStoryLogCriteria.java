/*
 * Builds typed queries over user story logs. The no-argument constructor gets a session from the
 * persistent manager, the session constructor creates a criteria for UxUserStoryLog from it, and
 * the criteria constructor binds one expression object to each mapped property. That last
 * constructor also restricts orgId to the current org, so all three constructors yield a query
 * already limited to that org. Sub-criteria for tags and members join through the collection
 * property names, and results come back cast to the entity type.
 */
package com.vp.vpserver.server.model;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.CollectionExpression;
import org.orm.criteria.FloatExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.LongExpression;
import org.orm.criteria.ShortExpression;
import org.orm.criteria.StringExpression;

import app.cloud.CloudContext;

public class UxUserStoryLogCriteria extends AbstractORMCriteria {
	public final IntegerExpression Id;
	
	public final IntegerExpression orgId;
	
	public final IntegerExpression logBy;
	
	public final LongExpression logAt;
	
	public final StringExpression content;
	
	public final ShortExpression type;
	
	public final IntegerExpression useCaseStatementId;
	
	public final IntegerExpression useCaseId;
	
	public final IntegerExpression milestoneId;
	
	public final IntegerExpression sprintId;
	
	public final IntegerExpression fromUseCaseId;
	
	public final StringExpression fromContent;
	
	public final IntegerExpression fromMilestoneId;
	
	public final IntegerExpression referenceId;
	
	public final ShortExpression refType;
	
	public final StringExpression refContent;
	
	public final IntegerExpression estimationUserInfoId;
	
	public final IntegerExpression estimationFromUserInfoId;
	
	public final FloatExpression estimationDays;
	
	public final FloatExpression estimationOriginalDays;
	
	public final IntegerExpression contentId;
	
	public final IntegerExpression fromContentId;
	
	public final ShortExpression taggedValueType;
	
	public final IntegerExpression refContentId;
	
	public final CollectionExpression tags;
	
	public final CollectionExpression members;
	
	/**
	 * Each expression is bound to the exact property name the entity's PROP_ constants use. A
	 * mismatched string would point the filter at a property that does not exist.
	 */
	public UxUserStoryLogCriteria(Criteria criteria) {
		super(criteria);
		Id = new IntegerExpression("Id", this);
		orgId = new IntegerExpression("orgId", this);
		// Adds the org filter before any caller condition, reading the org once, so a later change
		// of context does not affect this query.
		orgId.eq(CloudContext.getCurrentOrgId());
		logBy = new IntegerExpression("logBy", this);
		logAt = new LongExpression("logAt", this);
		content = new StringExpression("content", this);
		type = new ShortExpression("type", this);
		useCaseStatementId = new IntegerExpression("useCaseStatementId", this);
		useCaseId = new IntegerExpression("useCaseId", this);
		milestoneId = new IntegerExpression("milestoneId", this);
		sprintId = new IntegerExpression("sprintId", this);
		fromUseCaseId = new IntegerExpression("fromUseCaseId", this);
		fromContent = new StringExpression("fromContent", this);
		fromMilestoneId = new IntegerExpression("fromMilestoneId", this);
		referenceId = new IntegerExpression("referenceId", this);
		refType = new ShortExpression("refType", this);
		refContent = new StringExpression("refContent", this);
		estimationUserInfoId = new IntegerExpression("estimationUserInfoId", this);
		estimationFromUserInfoId = new IntegerExpression("estimationFromUserInfoId", this);
		estimationDays = new FloatExpression("estimationDays", this);
		estimationOriginalDays = new FloatExpression("estimationOriginalDays", this);
		contentId = new IntegerExpression("contentId", this);
		fromContentId = new IntegerExpression("fromContentId", this);
		taggedValueType = new ShortExpression("taggedValueType", this);
		refContentId = new IntegerExpression("refContentId", this);
		tags = new CollectionExpression("ORM_Tags", this);
		members = new CollectionExpression("ORM_Members", this);
	}
	
	/**
	 * Creates a criteria rooted at the UxUserStoryLog mapping in the given session.
	 */
	public UxUserStoryLogCriteria(PersistentSession session) {
		this(session.createCriteria(UxUserStoryLog.class));
	}
	
	/**
	 * Any PersistentException from obtaining the session propagates to the caller.
	 */
	public UxUserStoryLogCriteria() throws PersistentException {
		this(VPServerDesignPersistentManager.instance().getSession());
	}
	
	/**
	 * Joins through ORM_Tags, the property name the entity exposes for its tag set, so conditions
	 * on the returned criteria apply to a log's tags.
	 */
	public UxUserStoryLogTagCriteria createTagsCriteria() {
		return new UxUserStoryLogTagCriteria(createCriteria("ORM_Tags"));
	}
	
	/**
	 * Same join pattern as createTagsCriteria, through the ORM_Members property.
	 */
	public UxUserStoryLogMemberCriteria createMembersCriteria() {
		return new UxUserStoryLogMemberCriteria(createCriteria("ORM_Members"));
	}
	
	/**
	 * Casts whatever single result the base query returns to the entity type.
	 */
	public UxUserStoryLog uniqueUxUserStoryLog() {
		return (UxUserStoryLog) super.uniqueResult();
	}
	
	/**
	 * Copies the result list into an array of exactly its size; an empty result gives a
	 * zero-length array.
	 */
	public UxUserStoryLog[] listUxUserStoryLog() {
		List list = super.list();
		return (UxUserStoryLog[]) list.toArray(new UxUserStoryLog[list.size()]);
	}
}
