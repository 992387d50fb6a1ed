/*
 * Supplies new ids for scrum teams, sprint teams and sprint team members.
 */
package app.scrum.patch;

import org.orm.PersistentException;

public interface ScrumIdGenerator {
	int nextTeamId() throws PersistentException;

	int nextSprintTeamId() throws PersistentException;

	int nextSprintTeamMemberId() throws PersistentException;
}
