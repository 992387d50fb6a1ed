/*
 * Creates and saves a user story under an epic card of a project, filling its fields from the
 * arguments and returning the saved story.
 */
package com.vp.vpserver.server.scrum.rest;

import org.orm.PersistentException;

import com.vp.vpserver.server.model.ScCardCriteria;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.UxSprint;
import com.vp.vpserver.server.model.UxUserStory;
import com.vp.vpserver.server.model.UxUserStoryDAO;

public class ScEpicResource {
	public static UxUserStory createUserStoryImpl(int projectId, int epicCardId, String title, String description, int useCaseStatementId, UxSprint sprint, String vpId, String baggageId, int listIndex) throws PersistentException {
		ScCardCriteria epicCriteria = new ScCardCriteria();
		epicCriteria.projectId.eq(projectId);
		epicCriteria.cardId.eq(epicCardId);
		UxUserStory story = new UxUserStory();
		// The story stores the project's TwId rather than the numeric projectId; a project id with
		// no match gives null from loadByProjectId, and the getTwId call then throws.
		story.setTwProjectId(TWProjectDAO.loadByProjectId(projectId).getTwId());
		// The epic is looked up by project id and card id; when no card matches, the story gets a
		// null epic.
		story.setEpic(epicCriteria.uniqueScCard());
		story.setName(title);
		story.setDescription(description);
		story.setUseCaseStatementId(useCaseStatementId);
		story.setSprint(sprint);
		story.setVpId(vpId);
		story.setBaggageId(baggageId);
		story.setUseCaseListIndex(listIndex);
		UxUserStoryDAO.save(story);
		return story;
	}
}
