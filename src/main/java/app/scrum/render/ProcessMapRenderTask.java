/*
 * Refreshes one process map and renders it to an image file on the render executor thread. It
 * first stamps the map's modification time in its own transaction, then reindexes the map. When a
 * render URL is configured, it then fetches a screenshot of a signed map page from the render
 * service and streams it straight into the map's image file. The user id is set in CloudContext
 * for the run and cleared afterwards, and the session is closed in the same finally block.
 */
package app.scrum.render;

import com.vp.vpserver.server.model.PmMap;
import com.vp.vpserver.server.model.PmMapCriteria;
import com.vp.vpserver.server.model.PmMapDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.scrum.rest.ProcessMapResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import app.cloud.CloudContext;
import app.cloud.SessionTokenizer;
import app.index.ProcessMapIndex;

import common.logging.ErrorLogger;
import common.io.FileUtils;

class ProcessMapRenderTask implements Runnable {
	private int secret;
	private int projectId;
	private int mapId;
	private int userId;
	
	public ProcessMapRenderTask(int userId, int secret, int projectId, int mapId) {
		this.userId = userId;
		this.secret = secret;
		this.projectId = projectId;
		this.mapId = mapId;
	}
	
	@Override
	public void run() {
		PersistentSession persistentSession = null;
		CloudContext.setUserId(userId);
		try {
			persistentSession = VPServerDesignPersistentManager.instance().getSession();
			
			PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
			try {
				// touch the map so that its modification time is updated
				
				PmMapCriteria criteria = new PmMapCriteria();
				// Maps with status 2 are excluded, so such a map is neither touched nor saved,
				// while the reindex and render below still run.
				criteria.status.ne((short) 2);
				criteria.mapId.eq(mapId);
				PmMap map = criteria.uniquePmMap();
				if (map != null) {
					map.setModifiedAt(System.currentTimeMillis());
					PmMapDAO.save(map);
				}
				
				tx.commit();
			}
			catch (Exception ex) {
				tx.rollback();
				ErrorLogger.logException(ex);
			}
			
			// make sure the index is updated, too
			ProcessMapIndex.getInstance().reindex(mapId);

			if (RenderServer.renderUrl != null) {
				String domain = CloudContext.current().getDomain();
				
				String session = SessionTokenizer.createToken(userId, secret);
				String location = "https://" + domain + "/cjm.jsp?session=" + session + "#process-map:proj=" + projectId + 
						"&map=" + mapId;
				// The session token is masked so it never reaches the log.
				ErrorLogger.info("Render CJM: " + location.replace("session=" + session, "session=***"));
				
				TWProject project = TWProjectDAO.loadByProjectId(projectId);
				File targetFile = ProcessMapResource.getMapImageFile(project, mapId);
				// The image directory may not exist yet, so mkdirs creates it before the output
				// file is opened.
				targetFile.getParentFile().mkdirs();
				
				URL url = new URL(RenderServer.renderUrl + "api/render?output=screenshot&url=" + RenderServer.urlEncode(location));
				InputStream is = url.openConnection().getInputStream();
				// fos stays null if the file cannot be opened, so the finally block closes only
				// what was opened while still closing the response stream.
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(targetFile);
					FileUtils.copy(is,  fos);
				}
				finally {
					is.close();
					if (fos != null) {
						fos.close();
					}
				}
			}
			else {
				RenderServer.warnMissingRenderUrl();
			}
		}
		catch (PersistentException ex) {
			ErrorLogger.logException(ex);
		} 
		catch (MalformedURLException ex) {
			ErrorLogger.logException(ex);
		} 
		catch (IOException ex) {
			ErrorLogger.logException(ex);
		}
		finally {
			CloudContext.setUserId(null);
			
			try {
				if (persistentSession != null) {
					persistentSession.close();
				}
			} 
			catch (PersistentException ex) {
				ErrorLogger.logException(ex);
			}
		}
	}
}
