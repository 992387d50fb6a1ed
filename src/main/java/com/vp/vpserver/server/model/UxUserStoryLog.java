/*
 * Holds one user story log record as a persistent object. Its scalar fields are plain getter and
 * setter pairs, and its tags and members live in two sets wrapped by typed collection objects.
 * Each collection is built with this object, an ORM adapter and an integer key. The same keys pick
 * a set in this_getSet and tell the adapter's setOwner which element type to point back at this
 * log. The constructor stamps the current org id, and the PROP_ constants name each mapped
 * property for queries built elsewhere.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import org.orm.util.ORMAdapter;

import app.cloud.CloudContext;

public class UxUserStoryLog {
	/**
	 * Field initializers run before this body, so the default orgId of 1 is always replaced by the
	 * org read from the cloud context at construction time.
	 */
	public UxUserStoryLog() {
		this.setOrgId(CloudContext.getCurrentOrgId());
	}
	
	// Resolves the collection belonging to an ORM collection key
	final Set this_getSet(int key) {
		// These keys must match the ones passed to the tags and members collections below. The
		// field is read on each call, so a set swapped in by setORM_Tags or setORM_Members is the
		// one returned.
		if(key == 1279788475) {
			return ORM_tags;
		}
		else if(key == -2044134345) {
			return ORM_members;
		}
		// Any key other than the two collection keys yields null.
		return null;
	}
	
	/**
	 * Declared before tags and members because field initializers run top to bottom and those
	 * collections receive this adapter when they are built. Moving it below them would hand them
	 * null.
	 */
	ORMAdapter _ormAdapter = new ORMAdapter() {
		// Links an element back to this log by key. A mismatched element type throws
		// ClassCastException on the cast, and an unknown key does nothing.
		private void this_setOwner(Object value, int key) {
			if(key == 1279788475) {
				((UxUserStoryLogTag)value).setUxUserStoryLog(UxUserStoryLog.this);
				return;
			}
			if(key == -2044134345) {
				((UxUserStoryLogMember)value).setUxUserStoryLog(UxUserStoryLog.this);
				return;
			}
		}
		
		public void setOwner(Object element, int key) {
			this_setOwner(element , key);
		}
	};
	
	/**
	 * Primary key; setId is private, so code outside this class can read the id but has no setter
	 * to assign it.
	 */
	private int Id;
	
	/**
	 * Default that the constructor always overwrites with the current org.
	 */
	private int orgId = 1;
	
	private int logBy;
	
	private long logAt;
	
	private String content;
	
	private short type = 0;
	
	/**
	 * The boxed fields from here on may hold null to mean no value, unlike the primitive fields
	 * above, which always hold a number.
	 */
	private Integer useCaseStatementId;
	
	private Integer useCaseId;
	
	private Integer milestoneId;
	
	private Integer sprintId;
	
	private Integer fromUseCaseId;
	
	private String fromContent;
	
	private Integer fromMilestoneId;
	
	private Integer referenceId;
	
	private Short refType;
	
	private String refContent;
	
	private Integer estimationUserInfoId;
	
	private Integer estimationFromUserInfoId;
	
	private Float estimationDays;
	
	private Float estimationOriginalDays;
	
	private Integer contentId;
	
	private Integer fromContentId;
	
	private Short taggedValueType;
	
	private Integer refContentId;
	
	/**
	 * Both backing sets start empty rather than null, so getTags and this_getSet return an empty
	 * set on a new log.
	 */
	private Set ORM_tags = new HashSet();
	
	private Set ORM_members = new HashSet();
	
	private void setId(int value) {
		this.Id = value;
	}
	
	public int getId() {
		return Id;
	}
	
	/**
	 * Returns the same value as getId, under the name the ORM layer asks for.
	 */
	public int getORMID() {
		return getId();
	}
	
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	
	public int getOrgId() {
		return orgId;
	}
	
	public void setLogBy(int logBy) {
		this.logBy = logBy;
	}
	
	public int getLogBy() {
		return logBy;
	}
	
	public void setLogAt(long logAt) {
		this.logAt = logAt;
	}
	
	public long getLogAt() {
		return logAt;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setType(short type) {
		this.type = type;
	}
	
	public short getType() {
		return type;
	}
	
	/**
	 * Each primitive overload boxes its argument and goes through the object setter, so both paths
	 * store the value the same way. Passing null to the object form clears the field.
	 */
	public void setUseCaseStatementId(int value) {
		setUseCaseStatementId(new Integer(value));
	}
	
	public void setUseCaseStatementId(Integer useCaseStatementId) {
		this.useCaseStatementId = useCaseStatementId;
	}
	
	public Integer getUseCaseStatementId() {
		return useCaseStatementId;
	}
	
	public void setUseCaseId(int value) {
		setUseCaseId(new Integer(value));
	}
	
	public void setUseCaseId(Integer useCaseId) {
		this.useCaseId = useCaseId;
	}
	
	public Integer getUseCaseId() {
		return useCaseId;
	}
	
	public void setFromUseCaseId(int value) {
		setFromUseCaseId(new Integer(value));
	}
	
	public void setFromUseCaseId(Integer fromUseCaseId) {
		this.fromUseCaseId = fromUseCaseId;
	}
	
	public Integer getFromUseCaseId() {
		return fromUseCaseId;
	}
	
	public void setMilestoneId(int value) {
		setMilestoneId(new Integer(value));
	}
	
	public void setMilestoneId(Integer milestoneId) {
		this.milestoneId = milestoneId;
	}
	
	public Integer getMilestoneId() {
		return milestoneId;
	}
	
	public void setSprintId(int value) {
		setSprintId(new Integer(value));
	}
	
	public void setSprintId(Integer sprintId) {
		this.sprintId = sprintId;
	}
	
	public Integer getSprintId() {
		return sprintId;
	}
	
	public void setFromContent(String fromContent) {
		this.fromContent = fromContent;
	}
	
	public String getFromContent() {
		return fromContent;
	}
	
	public void setFromMilestoneId(int value) {
		setFromMilestoneId(new Integer(value));
	}
	
	public void setFromMilestoneId(Integer fromMilestoneId) {
		this.fromMilestoneId = fromMilestoneId;
	}
	
	public Integer getFromMilestoneId() {
		return fromMilestoneId;
	}
	
	public void setReferenceId(int value) {
		setReferenceId(new Integer(value));
	}
	
	public void setReferenceId(Integer referenceId) {
		this.referenceId = referenceId;
	}
	
	public Integer getReferenceId() {
		return referenceId;
	}
	
	public void setRefType(short value) {
		setRefType(new Short(value));
	}
	
	public void setRefType(Short refType) {
		this.refType = refType;
	}
	
	public Short getRefType() {
		return refType;
	}
	
	public void setRefContent(String refContent) {
		this.refContent = refContent;
	}
	
	public String getRefContent() {
		return refContent;
	}
	
	public void setEstimationUserInfoId(int value) {
		setEstimationUserInfoId(new Integer(value));
	}
	
	public void setEstimationUserInfoId(Integer estimationUserInfoId) {
		this.estimationUserInfoId = estimationUserInfoId;
	}
	
	public Integer getEstimationUserInfoId() {
		return estimationUserInfoId;
	}
	
	public void setEstimationFromUserInfoId(int value) {
		setEstimationFromUserInfoId(new Integer(value));
	}
	
	public void setEstimationFromUserInfoId(Integer estimationFromUserInfoId) {
		this.estimationFromUserInfoId = estimationFromUserInfoId;
	}
	
	public Integer getEstimationFromUserInfoId() {
		return estimationFromUserInfoId;
	}
	
	public void setEstimationOriginalDays(float value) {
		setEstimationOriginalDays(new Float(value));
	}
	
	public void setEstimationOriginalDays(Float estimationOriginalDays) {
		this.estimationOriginalDays = estimationOriginalDays;
	}
	
	public Float getEstimationOriginalDays() {
		return estimationOriginalDays;
	}
	
	public void setEstimationDays(float value) {
		setEstimationDays(new Float(value));
	}
	
	public void setEstimationDays(Float estimationDays) {
		this.estimationDays = estimationDays;
	}
	
	public Float getEstimationDays() {
		return estimationDays;
	}
	
	public void setContentId(int value) {
		setContentId(new Integer(value));
	}
	
	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}
	
	public Integer getContentId() {
		return contentId;
	}
	
	public void setFromContentId(int value) {
		setFromContentId(new Integer(value));
	}
	
	public void setFromContentId(Integer fromContentId) {
		this.fromContentId = fromContentId;
	}
	
	public Integer getFromContentId() {
		return fromContentId;
	}
	
	public void setTaggedValueType(short value) {
		setTaggedValueType(new Short(value));
	}
	
	public void setTaggedValueType(Short taggedValueType) {
		this.taggedValueType = taggedValueType;
	}
	
	public Short getTaggedValueType() {
		return taggedValueType;
	}
	
	public void setRefContentId(int value) {
		setRefContentId(new Integer(value));
	}
	
	public void setRefContentId(Integer refContentId) {
		this.refContentId = refContentId;
	}
	
	public Integer getRefContentId() {
		return refContentId;
	}
	
	/**
	 * This private pair exposes the tag set under the property name ORM_Tags, the same name
	 * PROP_TAGS and the criteria class use.
	 */
	private void setORM_Tags(Set tags) {
		this.ORM_tags = tags;
	}
	
	private Set getORM_Tags() {
		return ORM_tags;
	}
	
	/**
	 * Typed view over the tag set, built with the key that this_getSet and the adapter check for
	 * tags. It must stay declared after _ormAdapter.
	 */
	public final UxUserStoryLogTagSetCollection tags = new UxUserStoryLogTagSetCollection(this, _ormAdapter, 1279788475, 1);
	
	/**
	 * This private pair exposes the member set under the property name ORM_Members, the same name
	 * PROP_MEMBERS and the criteria class use.
	 */
	private void setORM_Members(Set members) {
		this.ORM_members = members;
	}
	
	private Set getORM_Members() {
		return ORM_members;
	}
	
	/**
	 * Typed view over the member set, built with the key that this_getSet and the adapter check
	 * for members. Like tags, it relies on _ormAdapter being set first.
	 */
	public final UxUserStoryLogMemberSetCollection members = new UxUserStoryLogMemberSetCollection(this, _ormAdapter, -2044134345, 1);
	
	/**
	 * Each name equals a field name, except the two collection names, which follow the private
	 * ORM_ accessors.
	 */
	public static final String PROP_ID = "Id";
	
	public static final String PROP_ORG_ID = "orgId";
	
	public static final String PROP_LOG_BY = "logBy";
	
	public static final String PROP_LOG_AT = "logAt";
	
	public static final String PROP_CONTENT = "content";
	
	public static final String PROP_TYPE = "type";
	
	public static final String PROP_USE_CASE_STATEMENT_ID = "useCaseStatementId";
	
	public static final String PROP_USE_CASE_ID = "useCaseId";
	
	public static final String PROP_MILESTONE_ID = "milestoneId";
	
	public static final String PROP_SPRINT_ID = "sprintId";
	
	public static final String PROP_FROM_USE_CASE_ID = "fromUseCaseId";
	
	public static final String PROP_FROM_CONTENT = "fromContent";
	
	public static final String PROP_FROM_MILESTONE_ID = "fromMilestoneId";
	
	public static final String PROP_REFERENCE_ID = "referenceId";
	
	public static final String PROP_REF_TYPE = "refType";
	
	public static final String PROP_REF_CONTENT = "refContent";
	
	public static final String PROP_ESTIMATION_USER_INFO_ID = "estimationUserInfoId";
	
	public static final String PROP_ESTIMATION_FROM_USER_INFO_ID = "estimationFromUserInfoId";
	
	public static final String PROP_ESTIMATION_DAYS = "estimationDays";
	
	public static final String PROP_ESTIMATION_ORIGINAL_DAYS = "estimationOriginalDays";
	
	public static final String PROP_CONTENT_ID = "contentId";
	
	public static final String PROP_FROM_CONTENT_ID = "fromContentId";
	
	public static final String PROP_TAGGED_VALUE_TYPE = "taggedValueType";
	
	public static final String PROP_REF_CONTENT_ID = "refContentId";
	
	public static final String PROP_TAGS = "ORM_Tags";
	
	public static final String PROP_MEMBERS = "ORM_Members";

	/**
	 * Returns the live backing set, not a copy. Elements added straight to it skip the adapter's
	 * back-link step, and the raw set is cast to the generic type without checking element types.
	 */
	public Set<UxUserStoryLogTag> getTags() {
		return ORM_tags;
	}
	
	/**
	 * Prints only the id; a log with Id 42 prints "42", and one whose id was never set prints "0".
	 */
	public String toString() {
		return String.valueOf(getId());
	}
	
}
