/*
 * Gives a page's SVG file, pages/<diagramId>/<page>.svg under the project directory, creating its
 * folder first.
 */
package app.index;

import java.io.File;

import com.vp.vpserver.server.model.TWProject;

public class DiagramFileLayout {
	public static File getPageFile(TWProject project, int diagramId, int page) {
		File folder = new File(project.getProjectDir(), "pages/" + diagramId);
		folder.mkdirs();
		return new File(folder, page + ".svg");
	}
}
