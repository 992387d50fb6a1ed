/*
 * REST endpoints under /scrum that store process map names, ask RenderServer to render maps and
 * diagrams, and turn posted HTML into a PNG. Every endpoint first validates the caller through the
 * inherited validateAndGetUserInfoId; the map and diagram calls also require the project to exist,
 * and render requests carry the current user id and a value derived from the session id.
 */
package com.vp.vpserver.server.scrum.rest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import app.scrum.render.RenderServer;
import app.session.LoginServlet;
import com.vp.vpserver.server.diagram.rest.WDResource;
import com.vp.vpserver.server.model.PmMap;
import com.vp.vpserver.server.model.PmMapCriteria;
import com.vp.vpserver.server.model.PmMapDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

@Path("/scrum")
public class ProcessMapResource extends WDResource {
	/**
	 * Map images live at maps/<mapId>.png inside the project directory, so map 7 resolves to
	 * maps/7.png.
	 */
	public static File getMapImageFile(TWProject project, int mapId) {
		return new File(project.getProjectDir(), "maps/" + mapId + ".png");
	}

	/**
	 * Hash of the caller's session id, passed to RenderServer with each render request.
	 */
	private int secret() {
		return LoginServlet.sessionIdOf(request).hashCode();
	}

	/**
	 * Validates the caller, then responds with 404 when no project has this id.
	 */
	private void checkProject(int projectId) throws PersistentException {
		validateAndGetUserInfoId();
		if (TWProjectDAO.loadByProjectId(projectId) == null) {
			throw new NotFoundException();
		}
	}

	@PUT
	@Path("/maps/{projectId}/{mapId}")
	@Consumes(MediaType.TEXT_PLAIN)
	public void saveMap(@PathParam("projectId") int projectId, @PathParam("mapId") int mapId, String name) throws PersistentException {
		checkProject(projectId);
		PmMapCriteria criteria = new PmMapCriteria();
		criteria.mapId.eq(mapId);
		PmMap map = criteria.uniquePmMap();
		// Creates the map on its first save, so this PUT either inserts a new map or renames an
		// existing one.
		if (map == null) {
			map = new PmMap();
			map.setMapId(mapId);
		}
		map.setName(name);
		PmMapDAO.save(map);
		// Commits before asking the renderer, so the stored name is already committed when
		// rendering is requested.
		VPServerDesignPersistentManager.instance().getSession().beginTransaction().commit();
		RenderServer.instance.renderProcessMap(CloudContext.getUserId(), secret(), projectId, mapId);
	}

	@POST
	@Path("/diagrams/{projectId}/{diagramId}")
	public void renderDiagram(@PathParam("projectId") int projectId, @PathParam("diagramId") int diagramId, @QueryParam("type") String type, @DefaultValue("1") @QueryParam("pages") int pages) throws PersistentException {
		checkProject(projectId);
		RenderServer.instance.renderDiagram(type, CloudContext.getUserId(), secret(), projectId, diagramId, pages);
	}

	@POST
	@Path("/render")
	@Consumes(MediaType.TEXT_HTML)
	@Produces("image/png")
	public byte[] renderHtml(String html) throws IOException, PersistentException {
		validateAndGetUserInfoId();
		// The HTML goes through a temporary file because renderHtmlFile takes a File; the finally
		// block deletes it whether rendering succeeds or fails.
		File file = File.createTempFile("render", ".html");
		try {
			try (Writer writer = new FileWriter(file)) {
				writer.write(html);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A false result from the renderer is reported to the client as 502 Bad Gateway.
			if (!RenderServer.instance.renderHtmlFile(file, out)) {
				throw new WebApplicationException(Status.BAD_GATEWAY);
			}
			return out.toByteArray();
		} finally {
			file.delete();
		}
	}
}
