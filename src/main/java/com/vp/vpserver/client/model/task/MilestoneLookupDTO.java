/*
 * Milestone lookup pairing an int id with a name, both set in the constructor.
 */
package com.vp.vpserver.client.model.task;

public class MilestoneLookupDTO {
	private int id;
	private String name;

	public MilestoneLookupDTO(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
