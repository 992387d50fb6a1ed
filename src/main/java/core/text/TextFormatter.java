/*
 * Splits identifiers into words by putting a space before each capital that follows a lowercase
 * letter or digit, and turns underscores into spaces; null becomes "". Example: "ClassDiagram"
 * gives "Class Diagram".
 */
package core.text;

public class TextFormatter {
	private static final TextFormatter instance = new TextFormatter();

	public static TextFormatter getInstance() {
		return instance;
	}

	public String format(String identifier) {
		return identifier == null ? "" : identifier.replaceAll("([a-z0-9])([A-Z])", "$1 $2").replace('_', ' ');
	}
}
