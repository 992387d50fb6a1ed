/*
 * Tag lookup with an int id and a name, both set through setters.
 */
package com.vp.vpserver.client.model.task;

public class TagLookupDTO {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
