/*
 * Factory for diagram tag links; save and delete come from the parent DAO's static methods.
 */
package com.vp.vpserver.server.model;

public class TaggedWebDiagramDAO extends TaggedWebObjectDAO {
	public static TaggedWebDiagram createTaggedWebDiagram() {
		return new TaggedWebDiagram();
	}
}
