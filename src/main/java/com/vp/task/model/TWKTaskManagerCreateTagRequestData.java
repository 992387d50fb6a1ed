/*
 * Request data carrying only a name string.
 */
package com.vp.task.model;

public class TWKTaskManagerCreateTagRequestData extends TWKTaskManagerRequestData {
	private String name;

	public String getName() {
		return name;
	}
}
