/*
 * Holds the revision entries of a history result, stored and returned as the same array.
 */
package lib.model;

public class HistoryResult {
	private final RevisionInfo[] revisions;

	public HistoryResult(RevisionInfo[] revisions) {
		this.revisions = revisions;
	}

	public RevisionInfo[] getRevisions() {
		return revisions;
	}
}
