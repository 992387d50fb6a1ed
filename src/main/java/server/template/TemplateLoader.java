/*
 * Reads mail templates from the classpath under /templates as UTF-8 text through one shared
 * instance. load and loadTemplates both return a two-element array with the text template at index
 * 0 and the HTML one at index 1.
 */
package server.template;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TemplateLoader {
	private static final TemplateLoader instance = new TemplateLoader();

	public static TemplateLoader getInstance() {
		return instance;
	}

	public String[] loadTemplates(String textName, String htmlName) throws IOException {
		return new String[] {read(textName), read(htmlName)};
	}

	public String[] load(String textName, String htmlName) throws IOException {
		return loadTemplates(textName, htmlName);
	}

	private String read(String name) throws IOException {
		try (InputStream in = TemplateLoader.class.getResourceAsStream("/templates/" + name)) {
			// getResourceAsStream gives null for a missing resource, which is turned into a
			// FileNotFoundException naming it. Both templates are read eagerly, so a missing HTML
			// template fails the whole call.
			if (in == null) {
				throw new FileNotFoundException("templates/" + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
