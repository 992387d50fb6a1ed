package com.vp.vpserver.server.model;

import org.orm.PersistentException;

/**
 * Hands a user story to the current session's saveOrUpdate and returns the session's result.
 */
public class UxUserStoryDAO {
	public static boolean save(UxUserStory story) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(story);
	}
}
