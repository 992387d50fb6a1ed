/*
 * Creates cards that take the current organization id, and saves them through the current session
 * with its boolean result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class ScCardDAO {
	public static ScCard createScCard() {
		return new ScCard();
	}

	public static boolean save(ScCard card) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(card);
	}
}
