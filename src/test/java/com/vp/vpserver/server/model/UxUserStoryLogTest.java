/*
 * Checks that a user story log saved with one tag and one member is read back with both through
 * its criteria class, and only within the organisation set on CloudContext.
 */
package com.vp.vpserver.server.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import app.cloud.CloudContext;
import server.setup.DatabaseSetup;

class UxUserStoryLogTest {
	@AfterEach
	void reset() {
		// Closes the thread's persistent session and clears the organisation id after the test.
		PersistentSession.closeCurrent();
		CloudContext.clear();
	}

	@Test
	void logWithTagAndMemberIsListedInItsOrganisationOnly() throws Exception {
		// Initialises the database from the ./war folder before any entity is saved.
		new DatabaseSetup("./war").initialize();
		CloudContext.setOrgId(41);
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = session.beginTransaction();
		UxUserStoryLog log = new UxUserStoryLog();
		log.setContent("story moved");
		log.tags.add(new UxUserStoryLogTag());
		log.members.add(new UxUserStoryLogMember());
		// Only the log is saved; the assertions after the reload show the tag and the member were
		// stored along with it.
		session.saveOrUpdate(log);
		tx.commit();
		session.close();

		UxUserStoryLog[] found = new UxUserStoryLogCriteria().listUxUserStoryLog();
		assertEquals(1, found.length);
		assertEquals("story moved", found[0].getContent());
		assertEquals(1, found[0].tags.size());
		assertEquals(1, found[0].members.size());

		// The same query run for another organisation finds nothing.
		CloudContext.setOrgId(42);
		assertEquals(0, new UxUserStoryLogCriteria().listUxUserStoryLog().length);
	}
}
