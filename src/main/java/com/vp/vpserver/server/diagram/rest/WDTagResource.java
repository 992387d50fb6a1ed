/*
 * Exposes REST endpoints under /tags that attach named tags to web diagrams or maps and query by
 * them. Type 2 tags are served by the /user and generic endpoints. Type 1 tags are per-user
 * favorites named from the caller's id. A tag is a WebTag row, and each attachment is a
 * TaggedWebDiagram or TaggedWebMap link row chosen by the map flag. Every endpoint calls
 * validateAndGetUserInfoId before touching data. Additions go through addTagToObject, removals
 * through removeTagFromObject (which runs its own transaction), and tag lookups end in
 * WDProjectResource.listDiagrams.
 */
package com.vp.vpserver.server.diagram.rest;

import com.vp.vpserver.server.model.PmMap;
import com.vp.vpserver.server.model.PmMapCriteria;
import com.vp.vpserver.server.model.PmMapDAO;
import com.vp.vpserver.server.model.TaggedWebDiagram;
import com.vp.vpserver.server.model.TaggedWebDiagramCriteria;
import com.vp.vpserver.server.model.TaggedWebDiagramDAO;
import com.vp.vpserver.server.model.TaggedWebMap;
import com.vp.vpserver.server.model.TaggedWebMapCriteria;
import com.vp.vpserver.server.model.TaggedWebMapDAO;
import com.vp.vpserver.server.model.TaggedWebObject;
import com.vp.vpserver.server.model.TaggedWebObjectDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.WebDiagramCriteria;
import com.vp.vpserver.server.model.WebDiagramRevision;
import com.vp.vpserver.server.model.WebDiagramRevisionDAO;
import com.vp.vpserver.server.model.WebTag;
import com.vp.vpserver.server.model.WebTagCriteria;
import com.vp.vpserver.server.model.WebTagDAO;
import com.vp.vpserver.shared.webdiagram.WDDiagramDTO;
import com.vp.vpserver.shared.webdiagram.WDWebTagDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import common.ids.IdGenerator;

@Path("/tags")
public class WDTagResource extends WDResource {
	/**
	 * Returns every type 2 tag as id/name DTOs; the criteria filter only on type, so any validated
	 * caller gets the same list.
	 */
	@GET
	@Path("/user")
	@Produces(MediaType.APPLICATION_JSON)
	public Collection<WDWebTagDTO> listUserTags() throws PersistentException {
		// The returned id is discarded; the call is made for its check before any query runs.
		validateAndGetUserInfoId();
		WebTagCriteria crit = new WebTagCriteria();
		crit.type.eq((short) 2);
		WebTag[] tags = crit.listWebTag();
		List<WDWebTagDTO> list = new ArrayList<WDWebTagDTO>();
		for (WebTag tag : tags) {
			WDWebTagDTO dto = new WDWebTagDTO();
			dto.setId(tag.getTagId());
			dto.setName(tag.getName());
			list.add(dto);
		}
		return list;
	}

	/**
	 * Syncs the stored type 2 tags with the submitted list by id. Example: stored {10:"a",
	 * 11:"b"}, submitted [{10,"A"}, {99,"c"}] renames 10 to "A", creates "c" under a freshly
	 * generated id, and deletes 11 with all its links.
	 */
	@PUT
	@Path("/user")
	@Produces(MediaType.APPLICATION_JSON)
	public void updateUserTags(Collection<WDWebTagDTO> newTags)
			throws PersistentException {
		validateAndGetUserInfoId();
		WebTagCriteria crit = new WebTagCriteria();
		crit.type.eq((short) 2);
		WebTag[] oldTags = crit.listWebTag();
		Map<Integer, WebTag> oldTagMap = new HashMap<Integer, WebTag>();
		for(WebTag tag:oldTags){
			oldTagMap.put(tag.getTagId(), tag);
		}
		for (WDWebTagDTO dto:newTags) {
			// Uses remove rather than get so that whatever is left in the map after this loop is
			// exactly the set to delete. A repeated id finds null the second time and creates a
			// new tag.
			WebTag oldTag = oldTagMap.remove(dto.getId());
			if (oldTag == null) {
				WebTag tag = WebTagDAO.createWebTag();
				// The client-supplied id is not reused for new tags; IdGenerator provides it.
				tag.setTagId(IdGenerator.getInstance().nextId());
				tag.setName(dto.getName());
				tag.setType((short) 2);
				WebTagDAO.save(tag);
			} else {
				// A matched tag is saved only when its name actually differs.
				if (!oldTag.getName().equals(dto.getName())) {
					oldTag.setName(dto.getName());
					WebTagDAO.save(oldTag);
				}
			}
		}
		for (WebTag oldTag : oldTagMap.values()) {
			// delete
			TaggedWebObject[] objects = oldTag.objects.toArray();
			for (TaggedWebObject object : objects) {
				TaggedWebObjectDAO.deleteAndDissociate(object);
			}
			WebTagDAO.delete(oldTag);
		}
	}
	
	/**
	 * Makes the type 2 tag names on one diagram or map (chosen by map) equal the given list. It
	 * works on a copy, so the caller's list is untouched, and null means removing every type 2
	 * tag. Example: current {x, y}, desired [y, z] adds z and removes x.
	 */
	public static void setDiagramTagsImpl(int id, boolean map, List<String> tagsList) throws PersistentException {
		List<String> tags;
		List<String> oldTags;
		if (tagsList == null) {
			tags = new ArrayList<String>();
		} else {
			tags = new ArrayList<String>(tagsList);
		}
		oldTags = new ArrayList<String>();
		TaggedWebObject[] taggedObjects = null;
		if (map) {
			TaggedWebMapCriteria criteria = new TaggedWebMapCriteria();
			criteria.mapId.eq(id);
			taggedObjects = criteria.listTaggedWebMap();
		} else {
			TaggedWebDiagramCriteria criteria = new TaggedWebDiagramCriteria();
			criteria.diagramId.eq(id);
			taggedObjects = criteria.listTaggedWebDiagram();
		}

		for (TaggedWebObject taggedWebObject : taggedObjects) {
			String tagName = taggedWebObject.getTag().getName();
			// The type check comes first, so type 1 favorites are neither matched nor removed.
			// List.remove drops one occurrence, so a name repeated in the input reaches
			// addTagToObject, which finds the link already present and returns.
			if (taggedWebObject.getTag().getType() == 2 && !tags.remove(tagName)) {
				oldTags.add(tagName);
			}
		}

		if (!tags.isEmpty()) {
			for (String addTag : tags) {
				addTagToObject(id, map, addTag, (short) 2);
			}
		}

		if (!oldTags.isEmpty()) {
			for (String deleteTag : oldTags) {
				removeTagFromObject(id,map, deleteTag,
						(short) 2);
			}
		}

		// The modified time is touched only when at least one tag was added or removed; an
		// unchanged set leaves the timestamp alone.
		if ((!tags.isEmpty()) || (!oldTags.isEmpty())) {
			// need change modified date
			if (map) {
				PmMapCriteria criteria = new PmMapCriteria();
				criteria.mapId.eq(id);
				PmMap webMap = criteria.uniquePmMap();
				if (webMap != null) {
					webMap.setModifiedAt(System.currentTimeMillis());
					PmMapDAO.save(webMap);
				}
			} else {
				// The revision is looked up by id alone, with the other arguments null; nothing is
				// saved if none is found.
				WebDiagramRevision revision = WDProjectResource
						.findWebDiagramRevision(null, id, null);
				if (revision != null) {
					revision.setModifiedAt(System.currentTimeMillis());
					WebDiagramRevisionDAO.save(revision);
				}
			}
		}
	}
	
	/**
	 * Splits the query on commas without trimming, so "a, b" searches for "a" and " b". A missing
	 * parameter lists all diagrams.
	 */
	@GET
	@Path("/diagrams")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Collection<WDDiagramDTO> listDiagramsByTags(
			@QueryParam("tags") String tags) throws PersistentException {
		validateAndGetUserInfoId();

		String[] tagList = null;
		if (tags != null) {
			tagList = tags.split(",");
		}

		return findDiagramsByTagNames(tagList, false, false,
				(short) 2);
	}

	@GET
	@Path("/user/{name}/diagrams")
	@Produces(MediaType.APPLICATION_JSON)
	public Collection<WDDiagramDTO> listDiagramsByTag(
			@PathParam("name") String name) throws PersistentException {
		validateAndGetUserInfoId();

		return findDiagramsByTagNames(new String[] { name }, false, false,
				(short) 2);
	}

	/**
	 * Looks up the caller's type 1 favorite tag and flags every returned DTO as a favorite.
	 */
	@GET
	@Path("/system/favorite/diagrams")
	@Produces(MediaType.APPLICATION_JSON)
	public Collection<WDDiagramDTO> listFavoriteDiagrams(
			@QueryParam("forms") @DefaultValue("false") boolean forms,
			@QueryParam("tabular") @DefaultValue("false") boolean tabular)
			throws PersistentException {
		int userId = validateAndGetUserInfoId();

		Collection<WDDiagramDTO> diagrams = findDiagramsByTagNames(
				new String[] { getFavoriteTagName(userId) }, forms, tabular,
				(short) 1);
		for (WDDiagramDTO dto : diagrams) {
			dto.setFavorite(true);
		}
		return diagrams;
	}

	/**
	 * The request body is taken directly as the integer id. The favorite endpoints instead take a
	 * string and convert it with getDiagramIntId.
	 */
	@POST
	@Path("/user/{name}/diagrams")
	@Consumes(MediaType.APPLICATION_JSON)
	public void addDiagramTag(@PathParam("name") String name, int diagramId,
			@QueryParam("map") @DefaultValue("false") boolean map)
			throws PersistentException {
		validateAndGetUserInfoId();
		addTagToObject(diagramId, map, name, (short) 2);
	}

	@POST
	@Path("/system/favorite/diagrams")
	@Consumes(MediaType.APPLICATION_JSON)
	public void addFavoriteDiagram(String diagramId,
			@QueryParam("map") @DefaultValue("false") boolean map)
			throws PersistentException {
		int userId = validateAndGetUserInfoId();
		String name = getFavoriteTagName(userId);

		addTagToObject(WDProjectResource.getDiagramIntId(diagramId, map), map, name,
				(short) 1);
	}

	/**
	 * Removes only a type 2 tag with this name; favorites go through the /system/favorite path.
	 */
	@DELETE
	@Path("/{name}/diagrams/{diagramId}")
	public void deleteDiagramTag(@PathParam("name") String name,
			@PathParam("diagramId") int diagramId,
			@QueryParam("map") @DefaultValue("false") boolean map)
			throws PersistentException {
		validateAndGetUserInfoId();

		removeTagFromObject(diagramId, map, name, (short) 2);
	}

	@DELETE
	@Path("/system/favorite/diagrams/{diagramId}")
	public void deleteFavoriteDiagram(
			@PathParam("diagramId") String diagramId,
			@QueryParam("map") @DefaultValue("false") boolean map)
			throws PersistentException {
		int userId = validateAndGetUserInfoId();
		String name = getFavoriteTagName(userId);

		removeTagFromObject(WDProjectResource.getDiagramIntId(diagramId, map), map, name,(short) 1);
	}

	/**
	 * Replaces the object's type 2 tag names with the body list; see setDiagramTagsImpl.
	 */
	@PUT
	@Path("/diagrams/{diagramId}")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setDiagramTags(@PathParam("diagramId") int diagramId, List<String> tags,
			@QueryParam("map") @DefaultValue("false") boolean map)
			throws PersistentException {
		validateAndGetUserInfoId();
		setDiagramTagsImpl(diagramId, map, tags);
	}

	/**
	 * Returns tag ids, not names, and includes links of every type.
	 */
	@GET
	@Path("/diagrams/{diagramId}")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Integer> getDiagramTags(@PathParam("diagramId") int diagramId,
			@QueryParam("map") @DefaultValue("false") boolean map)
			throws PersistentException {
		validateAndGetUserInfoId();
		return getDiagramTagsImpl(diagramId, map);
	}

	/**
	 * For example, user 42 yields "favorite-42".
	 */
	public static String getFavoriteTagName(int userId) {
		return "favorite-" + userId;
	}

	/**
	 * Finds the tag by name and type or creates it, then links it unless the object already
	 * carries that tag id. setMaxResults(1) keeps the unique lookup to one row. Unlike removal,
	 * this method opens no transaction of its own.
	 */
	private static void addTagToObject(int id, boolean map, String tagName,short type) throws PersistentException {
		WebTag webTag;
		WebTagCriteria tagCriteria = new WebTagCriteria();
		tagCriteria.name.eq(tagName);
		tagCriteria.type.eq(type);
		tagCriteria.setMaxResults(1);
		webTag = tagCriteria.uniqueWebTag();
		if (webTag == null) {
			webTag = WebTagDAO.createWebTag();
			webTag.setName(tagName);
			webTag.setType(type);
			webTag.setTagId(IdGenerator.getInstance().nextId());
			WebTagDAO.save(webTag);
		}
		// The duplicate check reuses getDiagramTagsImpl, which covers links of all types; a
		// repeated add therefore leaves one link.
		if (getDiagramTagsImpl(id, map).contains(webTag.getTagId())) {
			return;
		}

		if (map) {
			TaggedWebMap taggedObject = TaggedWebMapDAO.createTaggedWebMap();
			taggedObject.setMapId(id);
			taggedObject.setTag(webTag);
			TaggedWebMapDAO.save(taggedObject);
		} else {
			TaggedWebDiagram taggedObject = TaggedWebDiagramDAO.createTaggedWebDiagram();
			taggedObject.setDiagramId(id);
			taggedObject.setTag(webTag);
			TaggedWebDiagramDAO.save(taggedObject);
		}
	}

	/**
	 * Deletes the link between the named tag and one object inside its own transaction. If no tag
	 * matches, it commits and returns. The tag row is kept even when its last link goes.
	 */
	private static void removeTagFromObject(int id, boolean map, String name,
			short type) throws PersistentException {
		PersistentTransaction tx = null;

		try {
			tx = VPServerDesignPersistentManager.instance().getSession()
					.beginTransaction();
			WebTagCriteria crit = new WebTagCriteria();
			crit.name.eq(name);
			crit.type.eq(type);
			crit.setMaxResults(1);
			WebTag tag = crit.uniqueWebTag();
			if (tag == null) {
				tx.commit();
				return;
			}
			TaggedWebObject[] taggedObjects = tag.objects.toArray();
			for (TaggedWebObject object : taggedObjects) {
				if (map && object instanceof TaggedWebMap) {
					if (((TaggedWebMap) object).getMapId() == id) {
						TaggedWebMapDAO
								.deleteAndDissociate((TaggedWebMap) object);
						// Stops after the first matching link, so only one link per call is
						// removed.
						break;
					}
				} else if (!map && object instanceof TaggedWebDiagram) {
					if (((TaggedWebDiagram) object).getDiagramId() == id) {
						TaggedWebDiagramDAO
								.deleteAndDissociate((TaggedWebDiagram) object);
						break;
					}
				}
			}
			tx.commit();
		} catch (PersistentException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		}
	}
	
	/**
	 * Resolves tag names of one type to the linked diagram and map ids, then delegates listing
	 * with criteria restricted to those ids. With no names, it lists using unrestricted criteria.
	 */
	private Collection<WDDiagramDTO> findDiagramsByTagNames(
			String[] tags, boolean forms, boolean tabular,short tagType)
			throws PersistentException {
		if ((tags == null) || (tags.length == 0)) {
			return WDProjectResource.listDiagrams(
					new WebDiagramCriteria(), new PmMapCriteria(), false);
		}

		WebTagCriteria crit = new WebTagCriteria();
		crit.name.in(tags);
		crit.type.eq(tagType);
		WebTag[] matchingTags = crit.listWebTag();
		if (matchingTags == null) {
			return new ArrayList<WDDiagramDTO>();
		}

		// Ids from several tags can repeat; the IN filters built below tolerate repeats.
		List<Integer> diagramIds = new ArrayList<Integer>();
		List<Integer> mapIds = new ArrayList<Integer>();
		for (WebTag tag : matchingTags) {
			TaggedWebObject[] objects = tag.objects.toArray();
			for (TaggedWebObject taggedWebObject : objects) {
				if (taggedWebObject instanceof TaggedWebDiagram) {
					diagramIds.add(((TaggedWebDiagram) taggedWebObject)
							.getDiagramId());
				} else if (taggedWebObject instanceof TaggedWebMap) {
					mapIds.add(((TaggedWebMap) taggedWebObject).getMapId());
				}
			}
		}

		// A criteria object stays null when no ids of that kind were found.
		WebDiagramCriteria diagramCriteria = null;
		if (!diagramIds.isEmpty()) {
			diagramCriteria = new WebDiagramCriteria();
			diagramCriteria.diagramId.in(diagramIds
					.toArray(new Integer[diagramIds.size()]));
			// forms takes priority over tabular, mapping to kind 2, then kind 3, and otherwise
			// kind 1. This kind filter applies only to diagrams, not maps.
			if (forms) {
				diagramCriteria.kind.eq((short) 2);
			} else if (tabular) {
				diagramCriteria.kind.eq((short) 3);
			} else {
				diagramCriteria.kind.eq((short) 1);
			}
		}

		PmMapCriteria mapCriteria = null;
		if (!mapIds.isEmpty()) {
			mapCriteria = new PmMapCriteria();
			mapCriteria.mapId
					.in(mapIds.toArray(new Integer[mapIds.size()]));
		}

		return WDProjectResource.listDiagrams(
				diagramCriteria, mapCriteria, false);
	}

	/**
	 * Collects the tag id of every link on the object, with no type filter. Several links to one
	 * tag would give repeated ids.
	 */
	public static List<Integer> getDiagramTagsImpl(int id, boolean map)
			throws PersistentException {
		TaggedWebObject[] taggedObjects;
		if (map) {
			TaggedWebMapCriteria crit = new TaggedWebMapCriteria();
			crit.mapId.eq(id);
			taggedObjects = crit.listTaggedWebMap();
		} else {
			TaggedWebDiagramCriteria crit = new TaggedWebDiagramCriteria();
			crit.diagramId.eq(id);
			taggedObjects = crit.listTaggedWebDiagram();
		}

		List<Integer> tagIds = new ArrayList<Integer>();
		for(TaggedWebObject taggedObject:taggedObjects){
			tagIds.add(taggedObject.getTag().getTagId());
		}
		return tagIds;
	}
}
