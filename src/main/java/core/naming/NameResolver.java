/*
 * Keeps a static, thread-safe map from item id to a resolver that holds the name. register
 * overwrites any earlier entry and unregister removes one. resolve throws NameResolveException for
 * a null or unknown id rather than returning null.
 */
package core.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Names of the model elements that diagram items show, as the loaded diff files give them. */
public class NameResolver {
	private static final Map<String, NameResolver> names = new ConcurrentHashMap<String, NameResolver>();
	private final String name;

	private NameResolver(String name) {
		this.name = name;
	}

	public static void register(String itemId, String name) {
		names.put(itemId, new NameResolver(name));
	}

	public static void unregister(String itemId) {
		names.remove(itemId);
	}

	public static NameResolver resolve(String itemId) throws NameResolveException {
		// The null check comes first because ConcurrentHashMap.get throws NullPointerException on
		// a null key.
		NameResolver resolved = itemId == null ? null : names.get(itemId);
		if (resolved == null) {
			throw new NameResolveException("No model element for item " + itemId);
		}
		return resolved;
	}

	public String getName() {
		return name;
	}
}
