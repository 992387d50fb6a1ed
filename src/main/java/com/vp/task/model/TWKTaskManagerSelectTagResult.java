/*
 * Result that carries the TWKTag stored through setTag.
 */
package com.vp.task.model;

public class TWKTaskManagerSelectTagResult extends TWKTaskManagerResult {
	private TWKTag tag;

	public void setTag(TWKTag tag) {
		this.tag = tag;
	}
}
