/*
 * Result that carries the TWKTagLookup stored through setTagLookup.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateTagResult extends TWKTaskManagerResult {
	private TWKTagLookup tagLookup;

	public void setTagLookup(TWKTagLookup tagLookup) {
		this.tagLookup = tagLookup;
	}
}
