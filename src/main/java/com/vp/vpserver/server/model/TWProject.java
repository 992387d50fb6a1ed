/*
 * Persistent project with ids, names, flags, an optional folder id and link sets to users, user
 * groups and watchers, tagged with the current organization at construction. projectWatchers is a
 * typed view over the raw ORM_ProjectWatchers set. getProjectDir gives the project's folder under
 * the data folder.
 */
package com.vp.vpserver.server.model;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.orm.util.ORMSet;

import app.cloud.CloudContext;
import app.config.AppConfig;

public class TWProject {
	public TWProject() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private int projectId;

	private String TwId;

	private String Name;

	private String DisplayName;

	private boolean Deleted;

	private short status;

	/**
	 * Boxed, so a project can have no folder, stored as null.
	 */
	private Integer projectFolderId;

	private boolean template;

	private boolean ueXceler;

	private boolean scrum;

	/**
	 * TWProjectCriteria joins through these two sets by their field names, so renaming a field
	 * breaks those joins.
	 */
	private Set ORM_VPUser_TWProject = new HashSet();

	private Set ORM_VPUserGroup_TWProject = new HashSet();

	private Set ORM_ProjectWatchers = new HashSet();

	/**
	 * The lambda reads the field each time it is used, so the view follows the set even if the
	 * field is replaced.
	 */
	public final ORMSet<TWProjectWatcher> projectWatchers = new ORMSet<TWProjectWatcher>(() -> ORM_ProjectWatchers, null, 0, TWProjectWatcher.class);

	public int getId() {
		return Id;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getTwId() {
		return TwId;
	}

	public void setTwId(String twId) {
		this.TwId = twId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		this.DisplayName = displayName;
	}

	public boolean getUeXceler() {
		return ueXceler;
	}

	public void setUeXceler(boolean ueXceler) {
		this.ueXceler = ueXceler;
	}

	public boolean getScrum() {
		return scrum;
	}

	public void setScrum(boolean scrum) {
		this.scrum = scrum;
	}

	public File getProjectDir() {
		// Same layout as TWBranch.getProjectDir, dataFolder/projects/<TwId>, so a branch and a
		// project that share a TwId map to the same folder.
		return new File(AppConfig.getInstance().getDataFolder(), "projects/" + TwId);
	}
}
