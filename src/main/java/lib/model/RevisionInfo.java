/*
 * Immutable entry for one revision in a history: the revision number, the member who made it, a
 * date as a long, and free-text remarks.
 */
package lib.model;

public class RevisionInfo {
	private final int revision;
	private final String member;
	private final long date;
	private final String remarks;

	public RevisionInfo(int revision, String member, long date, String remarks) {
		this.revision = revision;
		this.member = member;
		this.date = date;
		this.remarks = remarks;
	}

	public int getRevision() {
		return revision;
	}

	public String getMember() {
		return member;
	}

	public long getDate() {
		return date;
	}

	public String getRemarks() {
		return remarks;
	}
}
