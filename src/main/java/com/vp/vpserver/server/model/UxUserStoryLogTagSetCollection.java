/*
 * Typed set of UxUserStoryLogTag elements whose backing set is fetched from the owning log through
 * this_getSet with the given key.
 */
package com.vp.vpserver.server.model;

import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class UxUserStoryLogTagSetCollection extends ORMSet<UxUserStoryLogTag> {
	public UxUserStoryLogTagSetCollection(UxUserStoryLog owner, ORMAdapter adapter, int key, int collType) {
		// The supplier calls owner.this_getSet(key) each time it is invoked, so it reads the
		// owner's current set rather than a copy.
		super(() -> owner.this_getSet(key), adapter, key, UxUserStoryLogTag.class);
	}
}
