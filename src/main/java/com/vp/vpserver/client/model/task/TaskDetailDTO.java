/*
 * Full task view that adds a description, creator, verifier, reminder, last reply member, a repeat
 * setting, tag lookups and logs to TaskDTO.
 */
package com.vp.vpserver.client.model.task;

public class TaskDetailDTO extends TaskDTO {
	private String description;
	private int creatorId;
	private Integer verifyBy;
	/**
	 * verifyBy, remindMeBefore and lastReplyMember are boxed and may be null, while creatorId
	 * defaults to 0.
	 */
	private Integer remindMeBefore;
	private Integer lastReplyMember;
	private RepeativeSettingDTO repeativeSetting;
	private TagLookupDTO[] tags;
	private LogDTO[] logs;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public void setVerifyBy(Integer verifyBy) {
		this.verifyBy = verifyBy;
	}

	public void setRemindMeBefore(Integer remindMeBefore) {
		this.remindMeBefore = remindMeBefore;
	}

	public void setLastReplyMember(Integer lastReplyMember) {
		this.lastReplyMember = lastReplyMember;
	}

	public void setRepeativeSetting(RepeativeSettingDTO repeativeSetting) {
		this.repeativeSetting = repeativeSetting;
	}

	/**
	 * The array setters keep the passed references, so later changes to those arrays show through
	 * this object.
	 */
	public void setTags(TagLookupDTO[] tags) {
		this.tags = tags;
	}

	public void setLogs(LogDTO[] logs) {
		this.logs = logs;
	}
}
