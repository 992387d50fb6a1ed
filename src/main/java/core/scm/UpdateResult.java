/*
 * Immutable pair of a revision number and a validity flag, both fixed at construction.
 */
package core.scm;

public class UpdateResult {
	private final int revision;
	private final boolean valid;

	public UpdateResult(int revision, boolean valid) {
		this.revision = revision;
		this.valid = valid;
	}

	public int getRevision() {
		return revision;
	}

	public boolean isValid() {
		return valid;
	}
}
