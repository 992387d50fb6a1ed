/*
 * Mutable commit outcome carrying a success flag, a revision number and a message, each filled in
 * through setters after construction.
 */
package core.scm;

public class CommitStatus {
	private boolean success;
	private int revision;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
