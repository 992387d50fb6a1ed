/*
 * Escapes &, <, > and double quotes for HTML, with & first so the entities added later are not
 * escaped again; newlines optionally become &#10;.
 */
package core.html;

public class HtmlEscaper {
	public static String escape(String text, boolean escapeNewLine) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		return escapeNewLine ? escaped.replace("\n", "&#10;") : escaped;
	}
}
