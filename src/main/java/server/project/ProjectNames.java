/*
 * Picks a project's display name and falls back to its plain name when the display name is null or
 * empty; nameOf does the same lookup.
 */
package server.project;

import com.vp.vpserver.server.model.TWProject;

public class ProjectNames {
	public static String getName(TWProject project) {
		String name = project.getDisplayName();
		return name == null || name.isEmpty() ? project.getName() : name;
	}

	public static String nameOf(TWProject project) {
		return getName(project);
	}
}
