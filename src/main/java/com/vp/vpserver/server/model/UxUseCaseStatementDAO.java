/*
 * Hands a use case statement to the current session's saveOrUpdate and returns the session's
 * result.
 */
package com.vp.vpserver.server.model;

import org.orm.PersistentException;

public class UxUseCaseStatementDAO {
	public static boolean save(UxUseCaseStatement statement) throws PersistentException {
		return VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(statement);
	}
}
