/*
 * Applies a batch of license changes, sent as an encrypted JSON array, to the stored users inside
 * one persistence transaction. handle decrypts the payload and loads every user. It sorts each
 * user, per product, into a map keyed by a decoded active license or into a list of users free for
 * that product. It then dispatches each JSON element by its numeric type: most types pick users
 * through the find helpers and then deactivate or renew them through the update helpers, while a
 * few provision new licenses directly. After commit, queued emails are handed to an invitation
 * thread, and the outcome is returned as one XML element.
 */
package app.service.admin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPOrganizationCriteria;
import com.vp.vpserver.server.model.VPOrganizationDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserDAO;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.criterion.Projections;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import app.cloud.CloudContext;
import app.core.LicenseCipherKey;
import app.checkin.FormsLicense;
import app.checkin.LicenseCodec;
import app.checkin.DesktopLicense;
import app.checkin.EvaluationUserCheck;
import app.checkin.TabularLicense;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import lib.util.LicenseDecryptor;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;

/**
 * Holds no instance state; every map and list used for a request is local to handle.
 */
public class UpdateUserLicenseService implements RequestHandler {

	/**
	 * Action codes read from each JSON element's "type" field; the two switches in handle dispatch
	 * on these values, sometimes written as plain literals.
	 */
	public static final short ACTION_TYPE_1 = 1;
	public static final short ACTION_TYPE_2 = 2;
	public static final short ACTION_TYPE_3 = 3;
	public static final short ACTION_TYPE_4 = 4;
	public static final short ACTION_TYPE_5 = 5;
	public static final short ACTION_TYPE_6 = 6;
	public static final short ACTION_TYPE_7 = 7;
	public static final short ACTION_TYPE_8 = 8;
	public static final short ACTION_TYPE_9 = 9;
	public static final short ACTION_TYPE_10 = 10;
	public static final short ACTION_TYPE_11 = 11;
	public static final short ACTION_TYPE_12 = 12;
	public static final short ACTION_TYPE_13 = 13;
	public static final short ACTION_TYPE_14 = 14;
	public static final short ACTION_TYPE_15 = 15;
	public static final short ACTION_TYPE_16 = 16;
	public static final short ACTION_TYPE_17 = 17;
	public static final short ACTION_TYPE_18 = 18;
	public static final short ACTION_TYPE_19 = 19;
	public static final short ACTION_TYPE_20 = 20;

	/**
	 * Every path returns the value built by sr: a decryption failure, a persistence failure, any
	 * other throwable, or success.
	 */
	@Override
	public ServiceRequest handle(HttpServletRequest req,
			HttpServletResponse resp, ServiceRequest request)
			throws HandlerException {

		ServiceResponse sr = new ServiceResponse();

		try {
			String ejson = request.getParameters().getString("ejson");

			// Decrypts the ejson parameter with the shared license key; a null result ends the
			// request with a failure before any transaction starts.
			String json = (new LicenseDecryptor()).decrypt(ejson,
					LicenseCipherKey.KEY);
			if (json == null) {
				return sr
						.build("<UpdateUserLicenseResult success=\"false\" error=\"Cannot decrypt ejson\"/>");
			}

			PersistentTransaction t = null;

			try {
						
				// One transaction covers the changes from the whole array and is committed once
				// after the last element, so a persistence failure on any element discards the
				// changes of all of them.
				t = VPServerDesignPersistentManager.instance().getSession()
						.beginTransaction();

				// Per-product maps from a user's decoded license to that user; only licenses the
				// classification loop counts as active end up here, and the find helpers search
				// them.
				Map<DesktopLicense, VPUser> users1 = new HashMap<DesktopLicense, VPUser>();
				Map<EvaluationUserCheck, VPUser> users2 = new HashMap<EvaluationUserCheck, VPUser>();
				Map<FormsLicense, VPUser> users3 = new HashMap<FormsLicense, VPUser>();
				Map<TabularLicense, VPUser> users4 = new HashMap<TabularLicense, VPUser>();

				// Loads every user with an HQL query on the entity name; the maps and lists are
				// built once from this snapshot, so a license changed by one JSON element does not
				// move that user between maps for later elements.
				List<VPUser> allUsers = VPServerDesignPersistentManager.instance()
						.getSession().createQuery("From " + VPUser.class.getName()).list();
				LicenseCodec codec = new LicenseCodec();
				// Users free to receive a newly provisioned license from types 9, 14, 17 and 20,
				// one list per product.
				List<VPUser> allowedDesktopUsers = new ArrayList<VPUser>();
				List<VPUser> allowedOnlineUsers = new ArrayList<VPUser>();
				List<VPUser> allowedFormsUsers = new ArrayList<VPUser>();
				List<VPUser> allowedTabularUsers = new ArrayList<VPUser>();

				EvaluationUserCheck euc;
				DesktopLicense dl;
				FormsLicense fl;
				TabularLicense tl;

				for (VPUser user : allUsers) {
					// Desktop: a missing or undecodable license, or a decoded one of type 1, makes
					// the user free; any other decoded type goes into users1 keyed by its license.
					if (user.getLicense() == null) {
						allowedDesktopUsers.add(user);
					} else {
						dl = codec.decode(user.getInfo().getEmail(),
								user.getLicense());
						if (dl == null) {
							allowedDesktopUsers.add(user);
						} else {
							if (dl.getType() == 1) {
								allowedDesktopUsers.add(user);
							} else {
								users1.put(dl, user);
							}
						}
					}

					// Online, forms and tabular share one rule: a license goes into its map only
					// if it decodes, is active and has a non-zero type; otherwise the user is free
					// for that product.
					euc = EvaluationUserCheck.decode(user.getInfo().getEmail(),
							user.getOnlineLicense());
					if (euc == null) {
						allowedOnlineUsers.add(user);
					} else {
						if (euc.isActive() && euc.getType() != 0) {
							users2.put(euc, user);
						} else {
							allowedOnlineUsers.add(user);
						}
					}

					fl = FormsLicense.decode(user.getInfo().getEmail(),
							user.getFormsLicense());
					if (fl == null) {
						allowedFormsUsers.add(user);
					} else {
						if (fl.isActive()
								&& fl.getType() != 0) {
							users3.put(fl, user);
						} else {
							allowedFormsUsers.add(user);
						}
					}

					tl = TabularLicense.decode(user.getInfo().getEmail(),
							user.getTabularLicense());
					if (tl == null) {
						allowedTabularUsers.add(user);
					} else {
						if (tl.isActive()
								&& tl.getType() != 0) {
							users4.put(tl, user);
						} else {
							allowedTabularUsers.add(user);
						}
					}
				}

				// Email to organization id for people to invite after commit; a later element with
				// the same email replaces the earlier id.
				Map<String, Integer> toInviteUsers = new HashMap<String, Integer>();

				JsonParser parser = new JsonParser();
				// The decrypted text must be a JSON array of objects; any other shape throws and
				// is reported as a failure by the outer catch.
				JsonElement jsonElement = parser.parse(json);
				JsonArray jsonArray = jsonElement.getAsJsonArray();

				for (JsonElement je : jsonArray) {
					JsonObject jsonObject = je.getAsJsonObject();

					// Gson's get returns null for a missing member, so a missing "type" throws
					// here and fails the whole request before commit.
					short type = jsonObject.get("type").getAsShort();

					List<VPUser> matchedUsers = null;
					// First pass: select the users this element affects, or, for types 14, 17, 20
					// and 9, do the whole job here and leave matchedUsers null so the second
					// switch is skipped.
					switch (type) {
					// Types 2 and 6 match desktop licenses of type 3 by license email; 3 and 4
					// match type 4 by serial number; 1 and 5 match type 3 by the user's account
					// email given in "vpos_email".
					case ACTION_TYPE_2:
					case ACTION_TYPE_6:
						matchedUsers = findDesktopLicenseUsers(users1, 3, jsonObject
								.get("email").getAsString());
						break;

					case ACTION_TYPE_3:
					case ACTION_TYPE_4:
						matchedUsers = findDesktopLicenseUsers(users1, 4, jsonObject
								.get("serialNumber").getAsString());
						break;

					case ACTION_TYPE_1:
					case ACTION_TYPE_5:
						matchedUsers = findDesktopLicenseUsersByEmail(users1, 3,
								jsonObject.get("vpos_email").getAsString());
						break;

					// Types 11 and 10 are the same pair for desktop licenses of type 2, and 8 and
					// 7 for type 5.
					case ACTION_TYPE_11:
						matchedUsers = findDesktopLicenseUsers(users1, 2, jsonObject
								.get("email").getAsString());
						break;

					case ACTION_TYPE_10:
						matchedUsers = findDesktopLicenseUsersByEmail(users1, 2,
								jsonObject.get("vpos_email").getAsString());
						break;

					case ACTION_TYPE_8:
						matchedUsers = findDesktopLicenseUsers(users1, 5, jsonObject
								.get("email").getAsString());
						break;

					case ACTION_TYPE_7:
						matchedUsers = findDesktopLicenseUsersByEmail(users1, 5,
								jsonObject.get("vpos_email").getAsString());
						break;

					// Online, forms and tabular lookups all match on the email stored inside the
					// decoded license, ignoring case.
					case ACTION_TYPE_12:
					case ACTION_TYPE_13:
						matchedUsers = findOnlineLicenseUsers(users2, jsonObject.get("email").getAsString());
						break;

					// Type 14 provisions an online license: every free online user whose account
					// email equals the given one, ignoring case, gets a new license object encoded
					// for them, which updateOnlineLicense decodes again to set expiry and edition
					// before the save.
					case ACTION_TYPE_14:
						String email = jsonObject.get("email").getAsString();
						boolean isTypeProSet = false;
						for (VPUser user : allowedOnlineUsers) {
							if (user.getInfo().getEmail().equalsIgnoreCase(email)) {
								String endDate = jsonObject.get("subExpireDate").getAsString();
								String productEdition = jsonObject.get("edition").getAsString();
								euc = new EvaluationUserCheck();
								euc.setEmail(email);
								user.setOnlineLicense(euc.encode(user
										.getInfo().getEmail()));
								updateOnlineLicense(user, endDate, productEdition);
								VPUserDAO.save(user);
								isTypeProSet = true;
							}
						}

						// isTypeProSet also stays false when the email belongs to a user whose
						// online license is already active, since only free users are scanned;
						// given a "vposEntry" domain, such an email is queued as well, and an
						// unknown domain queues nothing.
						if (!isTypeProSet && jsonObject.has("vposEntry")) {
							String domain = jsonObject.get("vposEntry").getAsString();
							VPOrganizationCriteria crit = new VPOrganizationCriteria();
							crit.domain.eq(domain);
							crit.setMaxResults(1);
							// The projection fetches only the id column, so uniqueResult yields
							// that id or null when no organization has the domain.
							crit.setProjection(Projections.property("id"));
							Object orgIdObj = crit.uniqueResult();
							if (orgIdObj != null) {
								// Reading the id through Number converts whatever numeric type the
								// query returns into an int.
								Integer orgId = ((Number) orgIdObj).intValue();
								toInviteUsers.put(email, orgId);
							}
						}
						break;

					// Type 17 follows the type 14 steps for forms licenses, reading
					// "formSubExpireDate" and "formEdition".
					case ACTION_TYPE_17:
						email = jsonObject.get("email").getAsString();
						isTypeProSet = false;
						for (VPUser user : allowedFormsUsers) {
							if (user.getInfo().getEmail().equalsIgnoreCase(email)) {
								String endDate = jsonObject.get("formSubExpireDate").getAsString();
								String productEdition = jsonObject.get("formEdition").getAsString();
								fl = new FormsLicense();
								fl.setEmail(email);
								user.setFormsLicense(fl.encode(user
										.getInfo().getEmail()));
								updateFormsLicense(user, endDate, productEdition);
								VPUserDAO.save(user);
								isTypeProSet = true;
							}
						}

						if (!isTypeProSet && jsonObject.has("vposEntry")) {
							String domain = jsonObject.get("vposEntry").getAsString();
							VPOrganizationCriteria crit = new VPOrganizationCriteria();
							crit.domain.eq(domain);
							crit.setMaxResults(1);
							crit.setProjection(Projections.property("id"));
							Object orgIdObj = crit.uniqueResult();
							if (orgIdObj != null) {
								Integer orgId = ((Number) orgIdObj).intValue();
								toInviteUsers.put(email, orgId);
							}
						}
						break;

					// Type 20 follows the same steps for tabular licenses, reading
					// "tabularSubExpireDate" and "tabularEdition".
					case ACTION_TYPE_20:
						email = jsonObject.get("email").getAsString();
						isTypeProSet = false;
						for (VPUser user : allowedTabularUsers) {
							if (user.getInfo().getEmail().equalsIgnoreCase(email)) {
								String endDate = jsonObject.get("tabularSubExpireDate").getAsString();
								String productEdition = jsonObject.get("tabularEdition").getAsString();
								tl = new TabularLicense();
								tl.setEmail(email);
								user.setTabularLicense(tl.encode(user
										.getInfo().getEmail()));
								updateTabularLicense(user, endDate, productEdition);
								VPUserDAO.save(user);
								isTypeProSet = true;
							}
						}

						if (!isTypeProSet && jsonObject.has("vposEntry")) {
							String domain = jsonObject.get("vposEntry").getAsString();
							VPOrganizationCriteria crit = new VPOrganizationCriteria();
							crit.domain.eq(domain);
							crit.setMaxResults(1);
							crit.setProjection(Projections.property("id"));
							Object orgIdObj = crit.uniqueResult();
							if (orgIdObj != null) {
								Integer orgId = ((Number) orgIdObj).intValue();
								toInviteUsers.put(email, orgId);
							}
						}
						break;

					case ACTION_TYPE_15:
					case ACTION_TYPE_16:
						matchedUsers = findFormsLicenseUsers(users3, jsonObject.get("email").getAsString());
						break;

					case ACTION_TYPE_18:
					case ACTION_TYPE_19:
						matchedUsers = findTabularLicenseUsers(users4, jsonObject.get("email").getAsString());
						break;
					// Type 9 gives every free desktop user with the given email a new desktop
					// license of type 5 carrying the username and version, then sets end date and
					// edition through updateLicense; unlike 14, 17 and 20 it never queues an
					// invitation.
					case ACTION_TYPE_9:
						email = jsonObject.get("email").getAsString();
						for (VPUser user : allowedDesktopUsers) {
							if (user.getInfo().getEmail().equalsIgnoreCase(email)) {
								String endDate = jsonObject.get("subExpireDate").getAsString();
								String productEdition = jsonObject.get("edition").getAsString();
								String userName = jsonObject.get("username")
										.getAsString();
								String version = jsonObject.get("version").getAsString();
								dl = new DesktopLicense();
								dl.setEmail(email);
								dl.setType(5);
								dl.setUserName(userName);
								dl.setVersion(version);
								user.setLicense(codec.encode(
										user.getInfo().getEmail(), dl));

								updateLicense(user, endDate, productEdition);
								VPUserDAO.save(user);
							}
						}
						break;
					}

					// matchedUsers is null for provisioning types and for any type not listed, and
					// empty when nothing matched; either way this element is finished.
					if (matchedUsers == null || matchedUsers.isEmpty()) {
						// Do nothing
						continue;
					}
					String productEdition;
					// Second pass: apply the change to every matched user; cases mix literals and
					// constants of the same values.
					switch (type) {
					case 1:
					case 5:
					case 3:
					case 7:
					case ACTION_TYPE_10:
						// deactive from CS
						for (VPUser user : matchedUsers) {
							user.setLicense(null);
							VPUserDAO.save(user);
							ErrorLogger.info("[updateUser] license deactive from CS " + user.getInfo().getEmail());
						}
						break;
					case 2:
					case 6:
					case 4:
						// Desktop renewals differ only in the field holding the end date:
						// "mainEndDate" here, "subExpireDate" for 8 and "appExpireDate" for 11;
						// all read "edition".
						String endDate = jsonObject.get("mainEndDate").getAsString();
						productEdition = jsonObject.get("edition").getAsString();
						for (VPUser user : matchedUsers) {
							updateLicense(user, endDate, productEdition);
							VPUserDAO.save(user);
						}
						break;

					case 8:
						endDate = jsonObject.get("subExpireDate").getAsString();
						productEdition = jsonObject.get("edition").getAsString();
						for (VPUser user : matchedUsers) {
							updateLicense(user, endDate, productEdition);
							VPUserDAO.save(user);
						}
						break;

					case 11:
						endDate = jsonObject.get("appExpireDate").getAsString();
						productEdition = jsonObject.get("edition").getAsString();
						for (VPUser user : matchedUsers) {
							updateLicense(user, endDate, productEdition);
							VPUserDAO.save(user);
						}
						break;

					case 12:
						// Type 12 keeps the online license but rewrites it as type 0, not trial
						// and without expiry, which the classification rule counts as inactive; a
						// license that no longer decodes stays as stored, yet the user is still
						// saved and logged.
						for (VPUser user : matchedUsers) {
							euc = EvaluationUserCheck.decode(
									user.getInfo().getEmail(),
									user.getOnlineLicense());
							if (euc != null) {
								euc.setType(0);
								euc.setEmail(user.getInfo().getEmail());
								euc.setTrial(false);
								euc.setExpiryTime((Long) null);
								user.setOnlineLicense(euc.encode(user
										.getInfo().getEmail()));
							}
							VPUserDAO.save(user);
							ErrorLogger.info("[updateUser] online license deactive from CS " + user.getInfo().getEmail());
						}
						break;

					// Type 13 renews the online license with "subExpireDate" and "edition".
					case ACTION_TYPE_13:
						endDate = jsonObject.get("subExpireDate")
								.getAsString();
						productEdition = jsonObject.get("edition")
								.getAsString();
						for (VPUser user : matchedUsers) {
							updateOnlineLicense(user, endDate, productEdition);
							VPUserDAO.save(user);
						}
						break;

					// Types 15 and 18 deactivate forms and tabular licenses by the same steps as
					// type 12.
					case ACTION_TYPE_15:
						for (VPUser user : matchedUsers) {
							fl = FormsLicense.decode(
									user.getInfo().getEmail(),
									user.getFormsLicense());
							if (fl != null) {
								fl.setType(0);
								fl.setEmail(user.getInfo().getEmail());
								fl.setTrial(false);
								fl.setExpiryTime((Long) null);
								user.setFormsLicense(fl.encode(user
										.getInfo().getEmail()));
							}
							VPUserDAO.save(user);
							ErrorLogger.info("[updateUser] forms license deactive from CS " + user.getInfo().getEmail());
						}
						break;
						
					// Types 16 and 19 renew forms and tabular licenses with their own date and
					// edition fields.
					case ACTION_TYPE_16:
						endDate = jsonObject.get("formSubExpireDate")
								.getAsString();
						productEdition = jsonObject.get("formEdition")
								.getAsString();
						for (VPUser user : matchedUsers) {
							updateFormsLicense(user, endDate, productEdition);
							VPUserDAO.save(user);
						}
						break;
						
					case ACTION_TYPE_18:
						for (VPUser user : matchedUsers) {
							tl = TabularLicense.decode(
									user.getInfo().getEmail(),
									user.getTabularLicense());
							if (tl != null) {
								tl.setType(0);
								tl.setEmail(user.getInfo().getEmail());
								tl.setTrial(false);
								tl.setExpiryTime((Long) null);
								user.setTabularLicense(tl.encode(user
										.getInfo().getEmail()));
							}
							VPUserDAO.save(user);
							ErrorLogger.info("[updateUser] tabular license deactive from CS " + user.getInfo().getEmail());
						}
						break;
						
					case ACTION_TYPE_19:
						endDate = jsonObject.get("tabularSubExpireDate")
								.getAsString();
						productEdition = jsonObject.get("tabularEdition")
								.getAsString();
						for (VPUser user : matchedUsers) {
							updateTabularLicense(user, endDate, productEdition);
							VPUserDAO.save(user);
						}
						break;
					default:
						break;
					}
				}

				// Reached only when every element succeeded; a PersistentException from commit
				// goes to the rollback below and skips the invitations.
				t.commit();

				// Invitations run on a separate thread started after commit, so the response does
				// not wait for them and a failed transaction queues none.
				if (!toInviteUsers.isEmpty()) {
					InviteUserThread iut = new InviteUserThread(this, "Invite user by license", toInviteUsers);
					iut.start();
				}

			} catch (PersistentException e) {
				// t is still null if beginTransaction itself failed; a failing rollback is logged
				// and the original error is still reported.
				if (t != null) {
					try {
						t.rollback();
					} catch (PersistentException ex) {
						ErrorLogger.error(ex);
					}
				}
				ErrorLogger.error(e);
				return sr
						.build("<UpdateUserLicenseResult success=\"false\" error=\""
								+ e.toString() + "\"/>");

			}

			return sr.build("<UpdateUserLicenseResult success=\"true\"/>");

		} catch (Throwable e) {
			// Catches everything else, such as malformed JSON, missing fields or runtime
			// exceptions, and reports it in the same failure format.
			ErrorLogger.logThrowable(e);
			return sr
					.build("<UpdateUserLicenseResult success=\"false\" error=\""
							+ e.toString() + "\"/>");
		} finally {
			// Runs after the returned value has already been built, on every path including the
			// early decryption failure.
			sr.release();
		}
	}

	/**
	 * Renews a desktop license: decodes it, sets the end date to midnight of the given day in the
	 * server's default time zone, maps the edition name to its code and re-encodes it. An
	 * undecodable license is only logged. A malformed date is logged, keeps the old end date and
	 * skips the organization step, while the edition is still applied.
	 */
	private void updateLicense(VPUser user, String endDate, String productEdition)
			throws PersistentException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		LicenseCodec codec = new LicenseCodec();
		DesktopLicense dl = codec.decode(user.getInfo().getEmail(),
				user.getLicense());
		if (dl == null) {
			ErrorLogger.warn("UpdateUserLicenseService.updateLicense() failed to decode license " + user.getInfo().getEmail());
			return;
		}
		Date d = null;
		try {
			d = format.parse(endDate);
			dl.setEndDate(d.getTime());
		} catch (ParseException e) {
			ErrorLogger.error(e);
		}

		// Edition names are compared exactly; any other name leaves the stored edition code
		// unchanged.
		if ("Enterprise Edition".equals(productEdition)) {
			dl.setEdition(14);
		} else if ("Professional Edition".equals(productEdition)) {
			dl.setEdition(12);
		} else if ("Standard Edition".equals(productEdition)) {
			dl.setEdition(7);
		} else if ("Modeler Edition".equals(productEdition)) {
			dl.setEdition(5);
		}
		user.setLicense(codec.encode(
				user.getInfo().getEmail(), dl));
		
		// The organization is extended only when both mode checks give 1, the date parsed and the
		// server is not standalone.
		if (CloudContext.getInstance().getMode() == 1
				&& app.core.OrganizationManager.getMode() == 1
				&& d != null && !CloudContext.isStandalone()) {

			// keep the organization valid for 90 days after the license end date
			VPOrganization org = loadOrganization(user);
			Timestamp orgSubExpDate = org.getExpiryDate();
			// 90 * 24 * 60 * 60 is 7,776,000, still an int; multiplying by 1000L widens to long
			// before the product, 7,776,000,000 ms, would overflow int.
			long newLogOffDate = d.getTime() + 90 * 24 * 60 * 60 * 1000L;
			Timestamp t = new Timestamp(newLogOffDate);
			// Only ever moves the organization expiry later, never earlier.
			if (t.after(orgSubExpDate)) {
				org.setExpiryDate(t);
				VPOrganizationDAO.save(org);
			}
		}
	}

	/**
	 * Loads the user's organization by its id so the callers can read and raise its expiry date.
	 */
	private VPOrganization loadOrganization(VPUser user)
			throws PersistentException {
		return VPOrganizationDAO.loadVPOrganizationByORMID(user.getOrgId());
	}

	/**
	 * Renews an online license like updateLicense, but stores the edition name as given, clears
	 * the trial flag and sets the expiry one day after the parsed midnight.
	 */
	private void updateOnlineLicense(VPUser user, String endDate, String productEdition)
			throws PersistentException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		EvaluationUserCheck euc = EvaluationUserCheck.decode(user.getInfo()
				.getEmail(), user.getOnlineLicense());
		Date d = null;
		try {
			d = format.parse(endDate);
			// Adding 86,400,000 ms turns midnight of day D into midnight of day D+1, so the whole
			// end day stays valid; the organization extension below still counts its 90 days from
			// the unshifted midnight.
			euc.setExpiryTime(d.getTime() + 24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			ErrorLogger.error(e);
		}
		euc.setEdition(productEdition);
		euc.setTrial(false);
		user.setOnlineLicense(euc.encode(user.getInfo()
				.getEmail()));
		if (CloudContext.getInstance().getMode() == 1
				&& app.core.OrganizationManager.getMode() == 1
				&& d != null && !CloudContext.isStandalone()) {

			VPOrganization org = loadOrganization(user);
			Timestamp orgSubExpDate = org.getExpiryDate();
			long newLogOffDate = d.getTime() + 90 * 24 * 60 * 60 * 1000L;
			Timestamp t = new Timestamp(newLogOffDate);
			if (t.after(orgSubExpDate)) {
				org.setExpiryDate(t);
				VPOrganizationDAO.save(org);
			}
		}
	}
	
	/**
	 * Same steps as updateOnlineLicense, applied to the forms license field.
	 */
	private void updateFormsLicense(VPUser user, String endDate, String productEdition)
			throws PersistentException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		FormsLicense fl = FormsLicense.decode(user.getInfo()
				.getEmail(), user.getFormsLicense());
		Date d = null;
		try {
			d = format.parse(endDate);
			fl.setExpiryTime(d.getTime() + 24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			ErrorLogger.error(e);
		}
		fl.setEdition(productEdition);
		fl.setTrial(false);
		user.setFormsLicense(fl.encode(user.getInfo()
				.getEmail()));
		if (CloudContext.getInstance().getMode() == 1
				&& app.core.OrganizationManager.getMode() == 1
				&& d != null && !CloudContext.isStandalone()) {

			VPOrganization org = loadOrganization(user);
			Timestamp orgSubExpDate = org.getExpiryDate();
			long newLogOffDate = d.getTime() + 90 * 24 * 60 * 60 * 1000L;
			Timestamp t = new Timestamp(newLogOffDate);
			if (t.after(orgSubExpDate)) {
				org.setExpiryDate(t);
				VPOrganizationDAO.save(org);
			}
		}
	}
	
	/**
	 * Same steps as updateOnlineLicense, applied to the tabular license field.
	 */
	private void updateTabularLicense(VPUser user, String endDate, String productEdition)
			throws PersistentException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		TabularLicense tl = TabularLicense.decode(user.getInfo()
				.getEmail(), user.getTabularLicense());
		Date d = null;
		try {
			d = format.parse(endDate);
			tl.setExpiryTime(d.getTime() + 24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			ErrorLogger.error(e);
		}
		tl.setEdition(productEdition);
		tl.setTrial(false);
		user.setTabularLicense(tl.encode(user.getInfo()
				.getEmail()));
		if (CloudContext.getInstance().getMode() == 1
				&& app.core.OrganizationManager.getMode() == 1
				&& d != null && !CloudContext.isStandalone()) {

			VPOrganization org = loadOrganization(user);
			Timestamp orgSubExpDate = org.getExpiryDate();
			long newLogOffDate = d.getTime() + 90 * 24 * 60 * 60 * 1000L;
			Timestamp t = new Timestamp(newLogOffDate);
			if (t.after(orgSubExpDate)) {
				org.setExpiryDate(t);
				VPOrganizationDAO.save(org);
			}
		}
	}

	/**
	 * Collects users whose desktop license has the given type and whose license value equals
	 * value: the serial number, compared exactly, for type 4, otherwise the license email,
	 * compared in lowercase.
	 */
	private List<VPUser> findDesktopLicenseUsers(Map<DesktopLicense, VPUser> vposToUsers,
			int type, String value) {
		String licenseValue;
		List<VPUser> affectedUsers = new ArrayList<VPUser>();
		for (Map.Entry<DesktopLicense, VPUser> entry : vposToUsers.entrySet()) {
			DesktopLicense dl = entry.getKey();
			// type 4 is matched by serial number, the others by e-mail
			if (type == 4) {
				licenseValue = dl.getSerialNumber();
			} else {
				licenseValue = dl.getEmail().toLowerCase();
				value = value.toLowerCase();
			}
			// Entries of other types are skipped even when their serial or email matches; for type
			// 4 a null serial never matches.
			if (dl.getType() == type) {
				if (licenseValue != null && licenseValue.equals(value)) {
					affectedUsers.add(entry.getValue());
				}
			}
		}

		return affectedUsers;
	}

	/**
	 * Unlike findDesktopLicenseUsers, compares against the user's account email, ignoring case,
	 * rather than the email inside the license.
	 */
	private List<VPUser> findDesktopLicenseUsersByEmail(Map<DesktopLicense, VPUser> vposToUsers,
			int type, String email) {
		List<VPUser> affectedUsers = new ArrayList<VPUser>();
		for (Map.Entry<DesktopLicense, VPUser> entry : vposToUsers.entrySet()) {
			DesktopLicense dl = entry.getKey();

			if (dl.getType() == type && email.equalsIgnoreCase(entry.getValue().getInfo().getEmail())) {
				affectedUsers.add(entry.getValue());
			}
		}

		return affectedUsers;
	}

	/**
	 * Returns every user whose active online license carries the given email, ignoring case;
	 * licenses without an email are skipped, and the list is empty when none match.
	 */
	private List<VPUser> findOnlineLicenseUsers(Map<EvaluationUserCheck, VPUser> users2, String email) {
		List<VPUser> result = new ArrayList<VPUser>();
		for (Map.Entry<EvaluationUserCheck, VPUser> entry : users2.entrySet()) {
			EvaluationUserCheck e = entry.getKey();
			if (e.getEmail() != null && e.getEmail().equalsIgnoreCase(email)) {
				result.add(entry.getValue());
			}
		}
		return result;
	}
	
	/**
	 * Same search over active forms licenses.
	 */
	private List<VPUser> findFormsLicenseUsers(Map<FormsLicense, VPUser> users3, String email) {
		List<VPUser> result = new ArrayList<VPUser>();
		for (Map.Entry<FormsLicense, VPUser> entry : users3.entrySet()) {
			FormsLicense fl = entry.getKey();
			if (fl.getEmail() != null && fl.getEmail().equalsIgnoreCase(email)) {
				result.add(entry.getValue());
			}
		}
		return result;
	}
	
	/**
	 * Same search over active tabular licenses.
	 */
	private List<VPUser> findTabularLicenseUsers(Map<TabularLicense, VPUser> users4, String email) {
		List<VPUser> result = new ArrayList<VPUser>();
		for (Map.Entry<TabularLicense, VPUser> entry : users4.entrySet()) {
			TabularLicense tl = entry.getKey();
			if (tl.getEmail() != null && tl.getEmail().equalsIgnoreCase(email)) {
				result.add(entry.getValue());
			}
		}
		return result;
	}

}
