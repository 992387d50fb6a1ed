/*
 * Immutable record of one diagram item from a diff file, naming its diagram, its own item id and
 * its type; the item's name is held by NameResolver instead.
 */
package core.diffmodel;

public class DiffItem {
	private final String diagramId;
	private final String itemId;
	private final String type;

	public DiffItem(String diagramId, String itemId, String type) {
		this.diagramId = diagramId;
		this.itemId = itemId;
		this.type = type;
	}

	public String getDiagramId() {
		return diagramId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getType() {
		return type;
	}
}
