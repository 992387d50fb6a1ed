/*
 * Renders each page of one diagram to an SVG file on the render executor thread. For every page it
 * builds a signed link to the diagram page, asks the render service for a screenshot of it, reads
 * the image size, and writes an SVG that embeds the screenshot as base64 at that size. The
 * caller's user id is placed in CloudContext for the whole run and cleared at the end, and the
 * persistent session opened at the start is closed in the same finally block.
 */
package app.scrum.render;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.orm.PersistentException;
import org.orm.PersistentSession;

import app.cloud.CloudContext;
import app.cloud.SessionTokenizer;
import app.index.DiagramFileLayout;

import common.logging.ErrorLogger;
import common.codec.Base64Encoder;
import common.io.FileUtils;

class DiagramRenderTask implements Runnable {
	private int secret;
	private int projectId;
	private int diagramId;
	private int pageCount;
	private String diagramType;
	private int userId;
	
	public DiagramRenderTask(String type, int userId, int secret, int projectId, int diagramId, int pageCount) {
		this.diagramType = type;
		this.userId = userId;
		this.secret = secret;
		this.projectId = projectId;
		this.diagramId = diagramId;
		// A count of zero or below still renders one page, so the loop always runs at least once.
		this.pageCount = Math.max(1, pageCount);
	}
	
	@Override
	public void run() {
		PersistentSession persistentSession = null;
		CloudContext.setUserId(userId);
		try {
			persistentSession = VPServerDesignPersistentManager.instance().getSession();
			
			if (RenderServer.renderUrl != null) {
				String domain = CloudContext.current().getDomain();

				// Exceptions are caught outside this loop, so a failure on one page stops the
				// remaining pages. A page whose bytes no ImageIO reader recognizes is skipped
				// without a file being written, and the loop goes on.
				for (int page = 1; page <= pageCount; page++) {
					String session = SessionTokenizer.createToken(userId, secret);
					String location = "https://" + domain + "/diagrams.jsp?session=" + session + "#diagram:proj=" + projectId + 
							"&id=" + diagramId + "&type=" + diagramType + "&page=" + page;
					// A fresh token is made for each page, and it is masked here so it is never
					// written to the log.
					ErrorLogger.info("Render " + diagramType + ": " + location.replace("session=" + session, "session=***"));
					
					TWProject project = TWProjectDAO.loadByProjectId(projectId);
					File targetFile = DiagramFileLayout.getPageFile(project, diagramId, page);
							
					// renderUrl is joined to the path with no separator, so the configured value
					// must end with a slash.
					URL url = new URL(RenderServer.renderUrl + "api/render?waitFor=.print-ready&output=screenshot&url=" + 
							RenderServer.urlEncode(location));
					InputStream is = url.openConnection().getInputStream();
					// The whole screenshot is held in memory because its bytes are used twice:
					// once to read the dimensions and once to base64 encode into the SVG.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try {
						FileUtils.copy(is,  bos);
					}
					finally {
						is.close();
						bos.close();
					}
					
					ImageInputStream iis = ImageIO.createImageInputStream(
						    new ByteArrayInputStream(bos.toByteArray()));
					try {
						Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
						if (readers.hasNext()) {
						    ImageReader reader = readers.next();
						    reader.setInput(iis);
						    // Index 0 is the first image in the stream. Its size becomes both the
						    // SVG canvas and the embedded image size, so the SVG shows the
						    // screenshot at 1:1.
						    int width = reader.getWidth(0);
						    int height = reader.getHeight(0);
						    reader.dispose();
					    
						    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(targetFile), "UTF-8");
						    try {
						    	String encodedImage = Base64Encoder.encode(bos.toByteArray());
						    	writer.write("<svg width=\"" + width + "\" height=\"" + height +
						    			"\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">");
						    	writer.write("<image x=\"0\" y=\"0\" width=\"" + width + "\" height=\"" + height +
						    			"\" xlink:href=\"data:image/png;base64," + encodedImage + "\" />");
						    	writer.write("</svg>");
						    }
						    finally {
						    	writer.close();
						    }
						}
					}
					finally {
						iis.close();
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
			// The executor thread is reused for later tasks, so the user id must be cleared even
			// when rendering fails.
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
