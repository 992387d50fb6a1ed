/*
 * Static helpers for REST resources that find web diagrams and maps by id through criteria
 * queries. findWebDiagramRevision picks a single revision row. getDiagramIntId turns a request
 * string into a numeric id that it has checked against the database, and it reports a bad or
 * unknown id as not found. listDiagrams merges the results of a diagram query and a map query into
 * one list of DTOs.
 */
package com.vp.vpserver.server.diagram.rest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.NotFoundException;

import org.orm.PersistentException;

import com.vp.vpserver.server.model.PmMap;
import com.vp.vpserver.server.model.PmMapCriteria;
import com.vp.vpserver.server.model.WebDiagram;
import com.vp.vpserver.server.model.WebDiagramCriteria;
import com.vp.vpserver.server.model.WebDiagramRevision;
import com.vp.vpserver.server.model.WebDiagramRevisionCriteria;
import com.vp.vpserver.shared.webdiagram.WDDiagramDTO;

public class WDProjectResource extends WDResource {
	/**
	 * Returns the requested revision, or the highest revision when revision is null; when a
	 * diagram object is given, its id is used and diagramId is ignored.
	 */
	public static WebDiagramRevision findWebDiagramRevision(WebDiagram diagram, int diagramId, Integer revision) throws PersistentException {
		WebDiagramRevisionCriteria criteria = new WebDiagramRevisionCriteria();
		criteria.diagramId.eq(diagram == null ? diagramId : diagram.getDiagramId());
		if (revision != null) {
			criteria.revision.eq(revision);
		}
		// Sorting by revision in descending order and keeping one row makes the newest revision
		// win when no revision is fixed; for example, rows 1, 2 and 5 give 5.
		criteria.revision.order(false);
		criteria.setMaxResults(1);
		return criteria.uniqueWebDiagramRevision();
	}

	public static int getDiagramIntId(String diagramId, boolean map) throws PersistentException {
		int id;
		try {
			// Trims the string and strips double quotes first, so a value such as a quoted " 42 "
			// parses to 42; a null string throws NullPointerException rather than not found.
			id = Integer.parseInt(diagramId.trim().replace("\"", ""));
		} catch (NumberFormatException e) {
			// A non-numeric id is reported as not found, not as a bad request.
			throw new NotFoundException();
		}
		// The id must exist in the map table or the diagram table, chosen by map, or the call ends
		// with not found.
		if (map) {
			PmMapCriteria criteria = new PmMapCriteria();
			criteria.mapId.eq(id);
			if (criteria.uniquePmMap() == null) {
				throw new NotFoundException();
			}
		} else {
			WebDiagramCriteria criteria = new WebDiagramCriteria();
			criteria.diagramId.eq(id);
			if (criteria.uniqueWebDiagram() == null) {
				throw new NotFoundException();
			}
		}
		return id;
	}

	/**
	 * Either criteria may be null to skip that kind; diagrams come first and maps follow, each in
	 * query order.
	 */
	public static Collection<WDDiagramDTO> listDiagrams(WebDiagramCriteria diagrams, PmMapCriteria maps, boolean favorite) {
		List<WDDiagramDTO> list = new ArrayList<WDDiagramDTO>();
		if (diagrams != null) {
			for (WebDiagram diagram : diagrams.listWebDiagram()) {
				list.add(new WDDiagramDTO(String.valueOf(diagram.getDiagramId()), diagram.getName(), diagram.getKind(), false));
			}
		}
		if (maps != null) {
			for (PmMap map : maps.listPmMap()) {
				// Maps have no kind, so 0 is passed, and the flag is true where diagrams pass
				// false.
				list.add(new WDDiagramDTO(String.valueOf(map.getMapId()), map.getName(), (short) 0, true));
			}
		}
		// Every entry gets the same favorite value, applied after both kinds are merged.
		for (WDDiagramDTO dto : list) {
			dto.setFavorite(favorite);
		}
		return list;
	}
}
