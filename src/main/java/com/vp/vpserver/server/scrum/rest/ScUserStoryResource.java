/*
 * Serves REST calls under /scrum/stories: one sets a user story's status and returns the status of
 * its epic after EpicStatusUpdater runs on it, and two store and fetch uploaded reference files.
 * Each endpoint calls validateAndGetUserInfoId before it touches any data. Both reference calls
 * resolve their folder through referenceRoot, so a reference stored by storeReference can be read
 * back by getReference only while the same organization is current.
 */
package com.vp.vpserver.server.scrum.rest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.hibernate.criterion.Restrictions;
import org.orm.PersistentException;

import app.cloud.CloudContext;
import app.config.AppConfig;
import app.scrum.render.EpicStatusUpdater;
import app.scrum.render.ReferenceFiles;
import com.vp.vpserver.server.diagram.rest.WDResource;
import com.vp.vpserver.server.model.ScCard;
import com.vp.vpserver.server.model.UxSprint;
import com.vp.vpserver.server.model.UxUserStory;
import com.vp.vpserver.server.model.UxUserStoryCriteria;
import com.vp.vpserver.server.model.UxUserStoryDAO;
import com.vp.vpserver.server.uexceler.rest.UserStoryResource;
import common.io.FileUtils;

@Path("/scrum/stories")
public class ScUserStoryResource extends WDResource {
	public static class Util {
		public static class UserStory {
			/**
			 * Changes the given criteria in place by adding an equality test on its sprint
			 * property, so call it before reading results from the criteria.
			 */
			public static void inSprint(UxUserStoryCriteria criteria, UxSprint sprint) {
				criteria.add(Restrictions.eq("sprint", sprint));
			}
		}
	}

	@PUT
	@Path("/{id}/status")
	@Consumes(MediaType.TEXT_PLAIN)
	@Produces(MediaType.TEXT_PLAIN)
	public int setStatus(@PathParam("id") int id, int status) throws PersistentException {
		validateAndGetUserInfoId();
		// Because the search starts from the non-deleted criteria, a story flagged deleted is not
		// found and gets the same 404 as a missing id.
		UxUserStoryCriteria criteria = UserStoryResource.createNonDeletedUserStoryCriteria();
		criteria.Id.eq(id);
		UxUserStory story = criteria.uniqueUxUserStory();
		if (story == null) {
			throw new NotFoundException();
		}
		story.setStatus(status);
		UxUserStoryDAO.save(story);
		// The story is saved before EpicStatusUpdater runs; for a story with no epic, null is
		// passed to the updater and the method returns 0.
		ScCard epic = story.getEpic();
		EpicStatusUpdater.updateStatus(epic);
		return epic == null ? 0 : epic.getStatus();
	}

	/**
	 * Gives organizations/<current org id> under the configured data folder, worked out again on
	 * each call rather than cached.
	 */
	private static File referenceRoot() {
		return new File(AppConfig.getInstance().getDataFolder(), "organizations/" + CloudContext.getCurrentOrgId());
	}

	@POST
	@Path("/references")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.TEXT_PLAIN)
	public String storeReference(InputStream content) throws IOException, PersistentException {
		validateAndGetUserInfoId();
		// The body is first copied into a temp file, and the finally block deletes it whether
		// storing succeeds or throws; the client gets back only the name of the stored file.
		File upload = File.createTempFile("upload", null);
		try {
			FileUtils.copy(content, upload);
			return ReferenceFiles.storeReference(referenceRoot(), upload).getName();
		} finally {
			upload.delete();
		}
	}

	/**
	 * The path pattern admits only "ref" followed by digits, so other names never reach
	 * ReferenceFiles; a missing path or a directory gives 404.
	 */
	@GET
	@Path("/references/{ref: ref\\d+}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public File getReference(@PathParam("ref") String ref) throws PersistentException {
		validateAndGetUserInfoId();
		File file = ReferenceFiles.referenceFile(referenceRoot(), ref);
		if (!file.isFile()) {
			throw new NotFoundException();
		}
		return file;
	}
}
