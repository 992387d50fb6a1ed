/*
 * One table in a dependency graph. Dependency names are collected as strings, and resolved nodes
 * are added separately, ignoring null and the node itself. Both sets keep insertion order and
 * ignore duplicates.
 */
package dbmigration;

import java.util.LinkedHashSet;
import java.util.Set;

class TableNode {
	final Set<String> dependencyNames = new LinkedHashSet<String>();

	private final Set<TableNode> dependencies = new LinkedHashSet<TableNode>();

	private final String name;

	TableNode(XmlHandlerCodeGenerator owner, String name) {
		this.name = name;
	}

	void addDependencyName(String tableName) {
		dependencyNames.add(tableName);
	}

	void addDependency(TableNode node) {
		if (node != null && node != this) {
			dependencies.add(node);
		}
	}

	Set<TableNode> getDependencies() {
		return dependencies;
	}

	String getName() {
		return name;
	}
}
