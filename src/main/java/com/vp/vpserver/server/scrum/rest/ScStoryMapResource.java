/*
 * Sets up a project's default scrum cards and exposes an endpoint that enables scrum on a project
 * given its TwId.
 */
package com.vp.vpserver.server.scrum.rest;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.orm.PersistentException;

import app.scrum.render.ScrumConverter;
import com.vp.vpserver.server.diagram.rest.WDResource;
import com.vp.vpserver.server.model.ScCard;
import com.vp.vpserver.server.model.ScCardCriteria;
import com.vp.vpserver.server.model.ScCardDAO;
import common.ids.IdGenerator;
import common.util.IdFactory;

@Path("/scrum/projects")
public class ScStoryMapResource extends WDResource {
	public static void initStoryMapImpl(int projectId) throws PersistentException {
		// Makes sure the type 2 default card exists first, then passes it as parent of the type 3
		// default card; calling this again reuses both cards.
		defaultCard(projectId, (short) 3, defaultCard(projectId, (short) 2, null));
	}

	private static ScCard defaultCard(int projectId, short type, ScCard parent) throws PersistentException {
		ScCardCriteria criteria = new ScCardCriteria();
		criteria.projectId.eq(projectId);
		criteria.cardType.eq(type);
		criteria.defaultCard.eq(true);
		ScCard card = criteria.uniqueScCard();
		// A card is created only when no default card of this type exists in the project, which
		// makes initStoryMapImpl safe to repeat.
		if (card == null) {
			card = ScCardDAO.createScCard();
			card.setParent(parent);
			card.setProjectId(projectId);
			card.setCardType(type);
			card.setDefaultCard(true);
			card.setCardId(IdGenerator.getInstance().nextCardId());
			card.setVpId(IdFactory.createId());
			card.setBaggageId(IdFactory.createId());
			// The parentless card is named Story Map and its child Default Epic.
			card.setName(parent == null ? "Story Map" : "Default Epic");
			card.setModifiedAt(System.currentTimeMillis());
			ScCardDAO.save(card);
		}
		return card;
	}

	@POST
	@Path("/{twId}/scrum")
	@Produces(MediaType.TEXT_PLAIN)
	public String enableScrum(@PathParam("twId") String twId, @DefaultValue("0") @QueryParam("listIndex") int listIndex) throws PersistentException {
		// Rejects unvalidated callers before ScrumConverter enables scrum, and returns its text
		// result; listIndex defaults to 0 when not given.
		validateAndGetUserInfoId();
		return new ScrumConverter().enableScrum(twId, listIndex);
	}
}
