/*
 * Immutable record of which user, by id and name, committed to which project, by id and name.
 * CheckinService matches locks by the project id.
 */
package app.commit;

public class CommitRecord {
	private final String userId;
	private final String userName;
	private final String projectId;
	private final String projectName;

	public CommitRecord(String userId, String userName, String projectId, String projectName) {
		this.userId = userId;
		this.userName = userName;
		this.projectId = projectId;
		this.projectName = projectName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}
}
