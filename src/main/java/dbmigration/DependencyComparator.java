/*
 * Compares table nodes by the size of their transitive dependency set and breaks ties by name, so
 * no two distinct names compare equal. Tables with fewer dependencies sort first.
 */
package dbmigration;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Orders tables by how many tables they depend on, directly or not, then by name. */
class DependencyComparator implements Comparator<TableNode> {
	/**
	 * Counts are cached for the comparator's lifetime, so every dependency must be added before
	 * sorting starts; any added later are not seen.
	 */
	private final Map<TableNode, Integer> counts = new HashMap<TableNode, Integer>();

	DependencyComparator(XmlHandlerCodeGenerator owner) {
	}

	public int compare(TableNode a, TableNode b) {
		int byCount = Integer.compare(count(a), count(b));
		return byCount != 0 ? byCount : a.getName().compareTo(b.getName());
	}

	private int count(TableNode node) {
		Integer count = counts.get(node);
		if (count == null) {
			Set<TableNode> reached = new HashSet<TableNode>();
			collect(node, reached);
			// A cycle that leads back to the node would put the node into its own set, so it is
			// removed before counting. Example: with A→B→C→A, reached is {B, C, A} and A's count
			// is 2.
			reached.remove(node);
			count = reached.size();
			counts.put(node, count);
		}
		return count;
	}

	private static void collect(TableNode node, Set<TableNode> reached) {
		for (TableNode dependency : node.getDependencies()) {
			if (reached.add(dependency)) {
				collect(dependency, reached);
			}
		}
	}
}
