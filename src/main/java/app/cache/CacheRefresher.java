/*
 * Refreshes caches by delegating entirely to IdGenerator.invalidate.
 */
package app.cache;

import common.ids.IdGenerator;

public class CacheRefresher {
	public static void refresh() {
		IdGenerator.invalidate();
	}
}
