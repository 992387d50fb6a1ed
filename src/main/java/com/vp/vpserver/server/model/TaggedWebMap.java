/*
 * Tag link whose target is a map, identified by a plain int id.
 */
package com.vp.vpserver.server.model;

public class TaggedWebMap extends TaggedWebObject {
	private int mapId;

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
}
