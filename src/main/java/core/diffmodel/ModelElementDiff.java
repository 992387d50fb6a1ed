/*
 * Immutable record of one model element line from a diff file, holding only its type and name.
 */
package core.diffmodel;

public class ModelElementDiff {
	private final String type;
	private final String name;

	public ModelElementDiff(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
