/*
 * Result that carries the TWKTaskDetail stored through setTaskDetail.
 */
package com.vp.task.model;

public class TWKTaskManagerSelectTaskResult extends TWKTaskManagerResult {
	private TWKTaskDetail taskDetail;

	public void setTaskDetail(TWKTaskDetail taskDetail) {
		this.taskDetail = taskDetail;
	}
}
