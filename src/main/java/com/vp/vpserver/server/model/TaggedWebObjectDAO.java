/*
 * Saves or deletes tag links of any subtype through the current session.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class TaggedWebObjectDAO {
	public static boolean save(TaggedWebObject object) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(object);
	}

	public static boolean deleteAndDissociate(TaggedWebObject object) throws PersistentException {
		// Remove from the tag's objects before clearing the field, since after setTag(null) getTag
		// returns null and the tag could no longer be reached.
		if (object.getTag() != null) {
			object.getTag().objects.remove(object);
			object.setTag(null);
		}
		return VPServerDesignPersistentManager.instance().getSession().delete(object);
	}
}
