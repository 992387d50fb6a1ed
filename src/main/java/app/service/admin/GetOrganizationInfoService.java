/*
 * Builds an Organizations report with one element per organization. Each element holds its name,
 * disk usage, dates, evaluation expiry, manager, confirmation state and, on request, evaluation
 * users and a revision flag. The ids come either from users holding a license (revision mode) or
 * from the organizations table, where the request can narrow them to one id. For each id the code
 * switches CloudContext to that organization before querying. The user criteria later in the loop
 * therefore read that organization's users. Any error discards the partial report and returns
 * null.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPOrganizationCriteria;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.criterion.Projections;

import app.checkin.DesktopLicense;
import app.checkin.EvaluationUserCheck;
import app.checkin.LicenseCodec;
import app.checkin.SignedToken;
import app.cloud.CloudContext;
import app.handler.HandlerException;
import app.handler.RequestHandler;
import app.saml.SamlProvider;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class GetOrganizationInfoService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request, HttpServletResponse response, ServiceRequest serviceRequest) throws HandlerException {
		ErrorLogger.info("GetOrganizationInfoService: "+System.currentTimeMillis());
		// parse request
		int orgId = serviceRequest.getRoot().getInt("orgId", -1);
		boolean evaluationUsers = serviceRequest.getRoot().getBoolean("evaluationUsers", false);
		boolean checkRevision = serviceRequest.getRoot().getBoolean("revision", false);

		// build response
		ServiceResponse serviceResponse = new ServiceResponse();
		ServiceRequest result = null;
		try {
			// get organization ids
			List orgIds;
			// In revision mode the orgId filter is ignored, and only organizations with at least
			// one licensed user are listed.
			if(checkRevision) {
				orgIds = VPServerDesignPersistentManager.instance().getSession().createQuery(
						"select distinct orgId from "+VPUser.class.getName()+" where license is not null"
					).list();
			} else {
				VPOrganizationCriteria criteria = new VPOrganizationCriteria();
				// Only ids greater than 1 filter to a single organization. For example, orgId 5
				// reports organization 5 alone, while 0 or -1 report all except 1.
				if(orgId > 1)
					criteria.id.eq(orgId);
				else
					criteria.id.ne(1);
				criteria.setProjection(Projections.property("id"));
				orgIds = criteria.list();
			}

			// for each organization, query info
			result = serviceResponse.parse("<Organizations/>");
			XmlElement rootElement = result.getRoot();
			for(Iterator i=orgIds.iterator(); i.hasNext();) {
				// Ids may come back as Integer or Long depending on the query, so they are read
				// through Number. The context switch after this makes the later user criteria
				// apply to this organization.
				int id = ((Number)i.next()).intValue();

				// switch to the organization's context
				CloudContext.setOrgId(id);

				// query organization
				VPOrganizationCriteria criteria = new VPOrganizationCriteria();
				criteria.id.eq(id);
				criteria.setProjection(Projections.projectionList()
						.add(Projections.property("name"))
						.add(Projections.property("currentDiskUsage"))
						.add(Projections.property("expiryDate"))
						.add(Projections.property("evaluationExpiryDate"))
						.add(Projections.property("confirmationToken"))
						.add(Projections.property("type"))
						.add(Projections.property("createDate"))
						.add(Projections.property("activateDate"))
					);
				// The array indexes follow the projection order above. fields[3] is the evaluation
				// token, which is verified against the name further down.
				Object[] fields = (Object[])criteria.uniqueResult();
				String name = (String)fields[0];
				long diskUsage = ((Number)fields[1]).longValue();
				// Nullable columns stay null, so their elements are omitted from the output rather
				// than written as 0.
				Long expireDate = fields[2] == null ? null : ((Timestamp)fields[2]).getTime();
				String evalToken = (String)fields[3];
				String confirmationToken = (String)fields[4];
				Short orgType = fields[5] == null ? null : ((Number)fields[5]).shortValue();
				Long createDate = fields[6] == null ? null : ((Timestamp)fields[6]).getTime();
				Long activateDate = fields[7] == null ? null : ((Timestamp)fields[7]).getTime();

				// build organization element
				XmlElement organizationElement = rootElement.addChild("Organization");
				organizationElement.setInt("orgId", id);
				organizationElement.setValue("name", name);
				organizationElement.setValue("currentDiskUsage", diskUsage);
				if(expireDate != null)
					organizationElement.setValue("expireDate", expireDate.longValue());
				if(createDate != null)
					organizationElement.setValue("createDate", createDate.longValue());
				if(activateDate != null)
					organizationElement.setValue("activateDate", activateDate.longValue());
				// A token that fails verification is reported as already expired, with the current
				// time. The special value drops the element entirely.
				Long evalExpireDate = SignedToken.verifyToken(name, evalToken);
				if(evalExpireDate == null)
					evalExpireDate = System.currentTimeMillis();
				else if(evalExpireDate.longValue() == 17164671205000L)
					// special value: no evaluation expiry date is reported
					evalExpireDate = null;
				if(evalExpireDate != null)
					organizationElement.setValue("evaluationExpiryDate", evalExpireDate.longValue());

				// query manager name
				VPUserCriteria userCriteria = new VPUserCriteria();
				// SamlProvider adjusts the criteria before the manager is queried. uniqueResult
				// expects at most one manager and returns null when there is none.
				SamlProvider.filterCriteria(userCriteria);
				userCriteria.createAlias("info", "info");
				userCriteria.managerRole.eq(true);
				userCriteria.setProjection(Projections.projectionList()
						.add(Projections.property("info.name"))
						.add(Projections.property("info.email"))
					);
				fields = (Object[])userCriteria.uniqueResult();
				if(fields != null) {
					// add exists manager name
					organizationElement.setValue("managerName", (String)fields[0]);
					organizationElement.setValue("managerEmail", (String)fields[1]);
				}

				// organization is confirmed?
				organizationElement.setValue("confirmed", confirmationToken == null);

				// query evaluation user count
				if(evaluationUsers) {
					// Only users whose online license passes EvaluationUserCheck are listed. An
					// invalid or unparsable license is skipped silently.
					userCriteria = new VPUserCriteria();
					SamlProvider.filterCriteria(userCriteria);
					userCriteria.onlineLicense.isNotNull();
					userCriteria.createAlias("info", "info");
					userCriteria.setProjection(Projections.projectionList()
							.add(Projections.property("info.name"))
							.add(Projections.property("info.email"))
							.add(Projections.property("onlineLicense"))
						);
					for(Iterator j=userCriteria.list().iterator(); j.hasNext();) {
						Object[] userFields = (Object[])j.next();
						String userName = (String)userFields[0];
						String userEmail = (String)userFields[1];
						EvaluationUserCheck check = EvaluationUserCheck.check(userEmail, (String)userFields[2]);
						if(check != null && check.isValid()) {
							XmlElement evaluationUserElement = organizationElement.addChild("EvaluationUser");
							evaluationUserElement.setValue("name", userName);
							evaluationUserElement.setValue("email", userEmail);
						}
					}
				}

				// check exists user of revision is greater than 2
				if(checkRevision) {
					boolean hasRevision = false;
					// Organizations of type 1 always report hasRevision false without any query. A
					// null type is checked like any other type.
					if(orgType == null || orgType.shortValue() != 1) {
						userCriteria = new VPUserCriteria();
						userCriteria.license.isNotNull();
						userCriteria.setProjection(Projections.rowCount());
						Object count = userCriteria.uniqueResult();
						// A cheap row count comes first, so licenses are decoded only when at
						// least one licensed user exists.
						if(count instanceof Number) {
							int nLicense = ((Number)count).intValue();
							hasRevision = nLicense > 0;
						}
						if(hasRevision) {
							hasRevision = false;
							userCriteria = new VPUserCriteria();
							userCriteria.license.isNotNull();
							userCriteria.createAlias("info", "info");
							userCriteria.setProjection(Projections.projectionList()
									.add(Projections.property("info.email"))
									.add(Projections.property("license"))
								);
							List licenses = userCriteria.list();
							LicenseCodec licenseCodec = new LicenseCodec();
							for(Iterator j=licenses.iterator(); j.hasNext();) {
								Object[] licenseFields = (Object[])j.next();
								DesktopLicense license = licenseCodec.decode((String)licenseFields[0], (String)licenseFields[1]);
								// The loop stops at the first decoded license whose count exceeds
								// 2. For example, licenses with counts 1 and 3 give true.
								if(license != null && license.getCount() > 2) {
									hasRevision = true;
									break;
								}
							}
						}
					}
					organizationElement.setValue("hasRevision", hasRevision);
				}
			}
			return result;
		} catch(Throwable e) {
			ErrorLogger.error(e);
			// Any failure, such as an organization row vanishing between the two queries, drops
			// the whole report and returns null.
			return null;
		} finally {
			serviceResponse.close();
		}
	}

}
