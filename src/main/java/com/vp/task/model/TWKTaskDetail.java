/*
 * Full task view extending TWKTask with a description, reminder, repeat setting, tag lookups and
 * logs.
 */
package com.vp.task.model;

public class TWKTaskDetail extends TWKTask {
	private String description;
	private int creatorId;
	private Integer verifyBy;
	private Integer remindMeBefore;
	private Integer lastReplyMember;
	private TWKRepeativeSetting repeativeSetting;
	private TWKTagLookup[] tags;
	private TWKLog[] logs;
}
