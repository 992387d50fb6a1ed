/*
 * Collects placeholder-value pairs and replaces each placeholder in a template in insertion order.
 * Null values become empty strings, and set does the same as put.
 */
package server.template;

import java.util.LinkedHashMap;
import java.util.Map;

public class TemplateFiller {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void put(String placeholder, String value) {
		values.put(placeholder, value == null ? "" : value);
	}

	public void set(String placeholder, String value) {
		put(placeholder, value);
	}

	public String fill(String template) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Replacement is sequential, so a value that contains a later placeholder is replaced
			// too. With "{a}" mapped to "{b}" and then "{b}" to "x", "{a}" ends as "x". Putting a
			// key again keeps its first position.
			template = template.replace(entry.getKey(), entry.getValue());
		}
		return template;
	}
}
