/*
 * Typed set of log member entries whose supplier fetches the backing set from the owning log by
 * key on each call.
 */
package com.vp.vpserver.server.model;

import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class UxUserStoryLogMemberSetCollection extends ORMSet<UxUserStoryLogMember> {
	public UxUserStoryLogMemberSetCollection(UxUserStoryLog owner, ORMAdapter adapter, int key, int collType) {
		super(() -> owner.this_getSet(key), adapter, key, UxUserStoryLogMember.class);
	}
}
