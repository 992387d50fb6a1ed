/*
 * Task bean adding creatorId and a nullable scheduleType to the TWKTask fields.
 */
package com.vp.task.model;

public class TWKAssignedTask extends TWKTask {
	private int creatorId;
	private Integer scheduleType;
}
