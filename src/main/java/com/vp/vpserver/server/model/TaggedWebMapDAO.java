/*
 * Factory for map tag links; saving and deleting are inherited from the parent DAO.
 */
package com.vp.vpserver.server.model;

public class TaggedWebMapDAO extends TaggedWebObjectDAO {
	public static TaggedWebMap createTaggedWebMap() {
		return new TaggedWebMap();
	}
}
