/*
 * Takes team, sprint team and sprint team member ids from the one shared IdGenerator, so all three
 * kinds draw from a single sequence.
 */
package app.scrum.patch;

import org.orm.PersistentException;

import common.ids.IdGenerator;

public class ConversionContext implements ScrumIdGenerator {
	public int nextTeamId() throws PersistentException {
		return IdGenerator.getInstance().nextId();
	}

	public int nextSprintTeamId() throws PersistentException {
		return IdGenerator.getInstance().nextId();
	}

	public int nextSprintTeamMemberId() throws PersistentException {
		return IdGenerator.getInstance().nextId();
	}
}
