/*
 * Persistent branch of a TWProject with a TwId and a branch name, tagged with the current
 * organization at construction; getProjectDir maps the TwId to a folder under the configured data
 * folder.
 */
package com.vp.vpserver.server.model;

import java.io.File;

import app.cloud.CloudContext;
import app.config.AppConfig;

public class TWBranch {
	public TWBranch() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String TwId;

	private TWProject tWProject;

	private String branchName;

	public int getId() {
		return Id;
	}

	public String getTwId() {
		return TwId;
	}

	public TWProject gettWProject() {
		return tWProject;
	}

	public String getBranchName() {
		return branchName;
	}

	public File getProjectDir() {
		// Builds dataFolder/projects/<TwId>; a null TwId gives a folder named null.
		return new File(AppConfig.getInstance().getDataFolder(), "projects/" + TwId);
	}
}
