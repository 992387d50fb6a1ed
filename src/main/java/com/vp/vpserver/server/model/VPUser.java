/*
 * User account record scoped to an organisation: it links to a VPUserInfo profile and holds
 * credentials, role and access flags, per-product license strings, LDAP settings, and group and
 * project membership sets. VPUserCriteria and VPUserDAO query it by TwId and flags, and
 * VPUserDetachedCriteria joins through its project links.
 */
package com.vp.vpserver.server.model;

import java.util.HashSet;
import java.util.Set;

import org.orm.util.ORMSet;

import app.cloud.CloudContext;

public class VPUser {
	public VPUser() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	/**
	 * The field default of 1 is overwritten in the constructor with CloudContext's current org id,
	 * so a new user belongs to the caller's organisation.
	 */
	private int orgId = 1;

	private VPUserInfo info;

	private String TwId;

	private String Password;

	private boolean isVPTSPassword;

	private Long AcceptInviteAt;

	private String inviteCode;

	private boolean SystemUser;

	/**
	 * Boxed so a stored null is possible; a new user starts active and, through the AccessTeamwork
	 * default below, with Teamwork access.
	 */
	private Boolean TwActive = Boolean.TRUE;

	private boolean managerRole;

	private boolean AccessTeamwork = true;

	private boolean pmViewer;

	private String license;

	private String onlineLicense;

	private String formsLicense;

	private String tabularLicense;

	private String ldapDN;

	private Boolean ldapAuthentication;

	private Long ldapPasswordTimeout;

	private Integer saml2IdPId;

	private Integer InvitedByVPUserId;

	/**
	 * VPUserDetachedCriteria uses this property name as a join path, so renaming it breaks that
	 * criteria.
	 */
	private java.util.Set ORM_VPUser_TWProject = new java.util.HashSet();

	private Set ORM_Groups = new HashSet();

	private Set ORM_WatchedDiagrams = new HashSet();

	/**
	 * Typed view over ORM_Groups; the supplier lambda reads the field when it is called rather
	 * than capturing the initial HashSet, and it is built with a null adapter and key 0.
	 */
	public final ORMSet<VPUserGroup> groups = new ORMSet<VPUserGroup>(() -> ORM_Groups, null, 0, VPUserGroup.class);

	public int getId() {
		return Id;
	}

	public int getOrgId() {
		return orgId;
	}

	public VPUserInfo getInfo() {
		return info;
	}

	public void setInfo(VPUserInfo info) {
		this.info = info;
	}

	public String getTwId() {
		return TwId;
	}

	public void setTwId(String twId) {
		this.TwId = twId;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public void setIsVPTSPassword(boolean value) {
		this.isVPTSPassword = value;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setManagerRole(boolean managerRole) {
		this.managerRole = managerRole;
	}

	public boolean getManagerRole() {
		return managerRole;
	}

	public Boolean getTwActive() {
		return TwActive;
	}

	public boolean getAccessTeamwork() {
		return AccessTeamwork;
	}

	public boolean getPmViewer() {
		return pmViewer;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getOnlineLicense() {
		return onlineLicense;
	}

	public void setOnlineLicense(String onlineLicense) {
		this.onlineLicense = onlineLicense;
	}

	public String getFormsLicense() {
		return formsLicense;
	}

	public void setFormsLicense(String formsLicense) {
		this.formsLicense = formsLicense;
	}

	public String getTabularLicense() {
		return tabularLicense;
	}

	public void setTabularLicense(String tabularLicense) {
		this.tabularLicense = tabularLicense;
	}

	public String getLdapDN() {
		return ldapDN;
	}

	public void setLdapDN(String ldapDN) {
		this.ldapDN = ldapDN;
	}

	public Boolean getLdapAuthentication() {
		return ldapAuthentication;
	}

	public Long getLdapPasswordTimeout() {
		return ldapPasswordTimeout;
	}

	/**
	 * Takes a primitive long, so this setter can never put the boxed field back to null.
	 */
	public void setLdapPasswordTimeout(long value) {
		this.ldapPasswordTimeout = value;
	}
}
