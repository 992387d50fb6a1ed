/*
 * Converts a UeXceler project into a Scrum project within one database transaction. It finds the
 * project's default root card and makes stories from use-case statements under the default epic.
 * It then creates one epic card per use case and moves every non-deleted user story onto an epic,
 * before creating a default team and switching the project flags. The instance fields carry state
 * between these steps: the card created for each use case and the cached default epic. A second
 * call on the same instance would start with the previous call's cards.
 */
package app.scrum.render;

import com.vp.vpserver.server.model.ScCard;
import com.vp.vpserver.server.model.ScCardCriteria;
import com.vp.vpserver.server.model.ScCardDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.UxUseCase;
import com.vp.vpserver.server.model.UxUseCaseCriteria;
import com.vp.vpserver.server.model.UxUseCaseStatement;
import com.vp.vpserver.server.model.UxUseCaseStatementCriteria;
import com.vp.vpserver.server.model.UxUseCaseStatementDAO;
import com.vp.vpserver.server.model.UxUserStory;
import com.vp.vpserver.server.model.UxUserStoryCriteria;
import com.vp.vpserver.server.model.UxUserStoryDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.scrum.rest.ScEpicResource;
import com.vp.vpserver.server.scrum.rest.ScStoryMapResource;
import com.vp.vpserver.server.uexceler.rest.UserStoryResource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.BadRequestException;

import org.hibernate.criterion.Projections;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import app.scrum.patch.ConversionContext;
import app.scrum.patch.ScrumTeamMigration;

import common.ids.IdGenerator;

import common.util.IdFactory;

public class ScrumConverter {
	private ScCard rootCard;
	private TWProject project;
	private Map<UxUseCase, ScCard> useCaseCards = new HashMap<>();
	private ScCard defaultEpicCard;
	
	/**
	 * Converts a UeXceler project to Scrum in one transaction. A PersistentException or a runtime
	 * exception (such as the BadRequestException below) rolls it back.
	 */
	public String enableScrum(String projectId, int listIndex) throws PersistentException {
		PersistentTransaction tx = null;
		try {
			tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
			
			// A missing project would fail at getUeXceler with a NullPointerException, which the
			// catch below also rolls back and rethrows.
			project = TWProjectDAO.loadByTwId(projectId);
			// Both checks throw BadRequestException before any change, so the project must have
			// UeXceler on and Scrum off.
			if (!project.getUeXceler()) {
				throw new BadRequestException("UeXceler disabled.");
			}
			if (project.getScrum()) {
				throw new BadRequestException("Scrum already enabled.");
			}
			rootCard = findRootCard();
			
			// Use-case cards must exist before migrateUserStories, which looks up each story's use
			// case in useCaseCards.
			createStatementStories(listIndex);
			createUseCaseCards();
			migrateUserStories();
			
			ConversionContext ctx = new ConversionContext();
			ScrumTeamMigration.createDefaultTeam(project, ctx);
			
			project.setUeXceler(false);
			project.setScrum(true);
			TWProjectDAO.save(project);
			tx.commit();
		}
		catch (PersistentException | RuntimeException ex) {
			if (tx != null) {
				tx.rollback();
			}
			throw ex;
		}
		// The link uses the numeric project id, not the string TW id passed in.
		return "/scrum.jsp#epic:proj=" + project.getProjectId();
	}
	
	private void migrateUserStories() throws PersistentException {
		UxUserStoryCriteria criteria = UserStoryResource.createNonDeletedUserStoryCriteria();
		criteria.twProjectId.eq(project.getTwId());
		
		for (UxUserStory story : criteria.listUxUserStory()) {
			UxUseCase useCase = story.getUseCase();
			
			// use new epic card if there is one mapped
			ScCard epicCard = null;
			if (useCase != null) {
				epicCard = useCaseCards.get(useCase);
				// The use-case link is cleared whether or not a card was found.
				story.setUseCase(null);
			}
			
			if (epicCard == null) {
				// no use case, or no card for use case available: use default epic card
				epicCard = loadDefaultEpicCard();
				
				// new list index
				UxUserStoryCriteria maxIndexCriteria = UserStoryResource.createNonDeletedUserStoryCriteria();
				maxIndexCriteria.twProjectId.eq(project.getTwId());
				maxIndexCriteria.createEpicCriteria().cardId.eq(epicCard.getCardId());
				maxIndexCriteria.setProjection(Projections.max("useCaseListIndex"));
				Object result = maxIndexCriteria.uniqueResult();
				int listIndex;
				// Example: if the default epic's stories have a highest index of 300, this story
				// gets 400; with no such story, max returns null and the story gets 100. Stories
				// kept on a use-case card keep their old index.
				if (result instanceof Number) {
					listIndex = ((Number) result).intValue() + 100;
				}
				else {
					listIndex = 100;
				}
				story.setUseCaseListIndex(listIndex);
			}
			story.setEpic(epicCard);
			
			if (story.getSprint() != null) {
				story.setBacklog(true);
			}
			
			// & < > = &amp; &lt; &gt; and \n = <br>
			String description = story.getDescription();
			if (description != null && description.trim().length() > 0) {
				// & is replaced first so the &lt; and &gt; just added are not escaped again. For
				// example, "a<b & c\n" becomes "a&lt;b &amp; c<br>". Blank descriptions are left
				// as they are.
				description = description.replaceAll("&", "&amp;")
					.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
					.replace("\n", "<br>");
				story.setDescription(description);
			}
			
			UxUserStoryDAO.save(story);
		}
	}
	
	private void createUseCaseCards() throws PersistentException {
		UxUseCaseCriteria criteria = new UxUseCaseCriteria();
		criteria.twProjectId.eq(project.getTwId());
		criteria.name.order(true);
		criteria.deleted.eq(false);
		UxUseCase[] useCases = criteria.listUxUseCase();
		
		// Cards are ordered by use-case name and indexed 200, 300, 400 and so on, all with the
		// same modification time.
		int idx = 200;
		long now = System.currentTimeMillis();
		
		for (UxUseCase useCase : useCases) {
			ScCard card = ScCardDAO.createScCard();
			card.setParent(rootCard);
			card.setProjectId(project.getProjectId());
			card.setVpId(IdFactory.createId());
			card.setBaggageId(IdFactory.createId());
			card.setCardId(IdGenerator.getInstance().nextCardId());
			card.setName(useCase.getName());
			// Type 3 is the type that loadDefaultEpicCard queries, and the parent is the type-2
			// root card.
			card.setCardType((short) 3);
			card.setListIndex(idx);
			card.setModifiedAt(now);
			idx += 100;
			ScCardDAO.save(card);
			
			useCaseCards.put(useCase, card);
		}
	}

	private ScCard findRootCard() throws PersistentException {
		ScStoryMapResource.initStoryMapImpl(project.getProjectId());
		
		ScCardCriteria crit = new ScCardCriteria();
		crit.projectId.eq(project.getProjectId());
		crit.cardType.eq((short) 2);
		crit.defaultCard.eq(true);
		return crit.uniqueScCard();
	}
	
	private void createStatementStories(int listIndex) throws PersistentException {
		UxUseCaseStatementCriteria criteria = new UxUseCaseStatementCriteria();
		criteria.twProjectId.eq(project.getTwId());
		
		UxUseCaseStatement[] statements = criteria.listUxUseCaseStatement();
		if (statements.length > 0) {
			ScCard epicCard = loadDefaultEpicCard();
			
			// These are the ids of statements that already have a non-deleted story, so converting
			// does not make a second story for them.
			Set<Integer> existingIds = new HashSet<>();
			UxUserStoryCriteria storyCriteria = UserStoryResource.createNonDeletedUserStoryCriteria();
			storyCriteria.twProjectId.eq(project.getTwId());
			storyCriteria.useCaseStatementId.isNotNull();
			storyCriteria.setProjection(Projections.property("useCaseStatementId"));
			for (Number id : (List<Number>) (List) storyCriteria.list()) {
				existingIds.add(id.intValue());
			}
			
			// Every statement is moved to the default epic and unlinked from its use case, even
			// when no story is made for it.
			for (UxUseCaseStatement statement : statements) {
				statement.setUseCaseId(null);
				statement.setCardId(epicCard.getCardId());
				UxUseCaseStatementDAO.save(statement);
				
				if (!existingIds.contains(statement.getUseCaseStatementId()) && 
						statement.getActor() != null && statement.getActor().length() > 0 &&
						statement.getFunction() != null && statement.getFunction().length() > 0 &&
						statement.getBusinessValue() != null && statement.getBusinessValue().length() > 0) {
					String title = Character.toUpperCase(statement.getFunction().charAt(0)) + statement.getFunction().substring(1);
					String description = "As a " + statement.getActor() + ", I want to " + statement.getFunction() + " so that " +
							statement.getBusinessValue() + ".";
					
					ScEpicResource.createUserStoryImpl(project.getProjectId(), epicCard.getCardId(), title, description, 
							statement.getUseCaseStatementId(), null, IdFactory.createId(), IdFactory.createId(), listIndex);
				}
			}
		}
	}

	private void placeholder() throws PersistentException {
	}
	
	private ScCard loadDefaultEpicCard() throws PersistentException {
		// A null result is not remembered, so the query runs again on the next call.
		if (defaultEpicCard == null) {
			// within each project, there is a default epic card
			ScCardCriteria crit = new ScCardCriteria();
			crit.projectId.eq(project.getProjectId());
			crit.cardType.eq((short) 3);
			crit.defaultCard.eq(true);
			defaultEpicCard = crit.uniqueScCard();
		}
		
		return defaultEpicCard;
	}
}
