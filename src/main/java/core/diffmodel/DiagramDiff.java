/*
 * Immutable record of one diagram line from a diff file, holding its id, type and name in the
 * order DiffFile reads them.
 */
package core.diffmodel;

public class DiagramDiff {
	private final String id;
	private final String type;
	private final String name;

	public DiagramDiff(String id, String type, String name) {
		this.id = id;
		this.type = type;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
