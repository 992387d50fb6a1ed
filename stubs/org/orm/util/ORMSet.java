// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
// A typed view of an entity's mapped set; the set is read on each call, so Hibernate may replace it.
package org.orm.util;

import java.lang.reflect.Array;
import java.util.Set;
import java.util.function.Supplier;

public class ORMSet<T> {
	private final Supplier<Set> set;
	private final ORMAdapter adapter;
	private final int key;
	private final Class<T> type;

	public ORMSet(Supplier<Set> set, ORMAdapter adapter, int key, Class<T> type) {
		this.set = set;
		this.adapter = adapter;
		this.key = key;
		this.type = type;
	}

	public void add(T value) {
		if (value != null && set.get().add(value) && adapter != null) {
			adapter.setOwner(value, key);
		}
	}

	public void remove(T value) {
		set.get().remove(value);
	}

	public int size() {
		return set.get().size();
	}

	public T[] toArray() {
		Set s = set.get();
		return (T[]) s.toArray((T[]) Array.newInstance(type, s.size()));
	}
}
