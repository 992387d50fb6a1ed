/*
 * Read-only report parameters: a format code, project and member ids, and a date range held as two
 * long values.
 */
package lib.model;

public class ReportQuery {
	private int format;
	private String projectId;
	private String memberId;
	private long fromDate;
	private long toDate;

	public int getFormat() {
		return format;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getMemberId() {
		return memberId;
	}

	public long getFromDate() {
		return fromDate;
	}

	public long getToDate() {
		return toDate;
	}
}
