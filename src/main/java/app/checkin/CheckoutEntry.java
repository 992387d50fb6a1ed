/*
 * Immutable triple of a revision, a member and a formatted date, all kept as strings.
 */
package app.checkin;

public class CheckoutEntry {
	private final String revision;
	private final String member;
	private final String date;

	public CheckoutEntry(String revision, String member, String date) {
		this.revision = revision;
		this.member = member;
		this.date = date;
	}

	public String getRevision() {
		return revision;
	}

	public String getMember() {
		return member;
	}

	public String getDate() {
		return date;
	}
}
