/*
 * Escapes text by delegating to HtmlEscaper.escape with its flag set to false.
 */
package server.core;

import core.html.HtmlEscaper;

public class TextEscaper {
	public static String escape(String text) {
		return HtmlEscaper.escape(text, false);
	}
}
