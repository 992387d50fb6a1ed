/*
 * Task data that adds an int creator id and a nullable schedule type to TaskDTO.
 */
package com.vp.vpserver.client.model.task;

public class AssignedTaskDTO extends TaskDTO {
	private int creatorId;
	private Integer scheduleType;

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}
}
