/*
 * Counts each id kind separately from zero, so the first call of each method returns 1.
 */
package app.scrum.patch;

public class SequentialScrumIdGenerator implements ScrumIdGenerator {
	private int teamId;
	private int sprintTeamId;
	private int sprintTeamMemberId;

	public int nextTeamId() {
		return ++teamId;
	}

	public int nextSprintTeamId() {
		return ++sprintTeamId;
	}

	public int nextSprintTeamMemberId() {
		return ++sprintTeamMemberId;
	}
}
