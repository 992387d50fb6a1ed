/*
 * Renames an organization's workspace id from the "old" value to the "new" value given in the
 * request. It looks up the single organization holding the old id, saves the new id inside its own
 * transaction, and reports the outcome in a ChangeWorkspaceIdResult element. A missing
 * organization or a failed save is reported as result "failed" with a message. Only an error
 * outside the save, such as in the lookup or the XML parsing, makes the handler return null.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPOrganizationCriteria;
import com.vp.vpserver.server.model.VPOrganizationDAO;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class ChangeWorkspaceIdService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request,
			HttpServletResponse response, ServiceRequest serviceRequest)
			throws HandlerException {
		ErrorLogger.info("ChangeWorkspaceIdService: "+System.currentTimeMillis());
		// parse request
		String oldId = serviceRequest.getRoot().getString("old");
		String newId = serviceRequest.getRoot().getString("new");

		// build response
		ServiceResponse serviceResponse = new ServiceResponse();
		ServiceRequest result = null;
		try {
			// find organization
			VPOrganizationCriteria criteria = new VPOrganizationCriteria();
			criteria.workspaceId.eq(oldId);
			// uniqueVPOrganization expects at most one match. No match gives null, which is
			// handled below as "Organization not found."
			VPOrganization organization = criteria.uniqueVPOrganization();

			// change workspace id
			result = serviceResponse.parse("<ChangeWorkspaceIdResult/>");
			XmlElement resultElement = result.getRoot();
			if(organization == null) {
				resultElement.setValue("result", "failed");
				resultElement.setValue("message", "Organization not found.");
			} else {
				PersistentTransaction tx = null;
				try {
					// The transaction is begun on the shared session before the entity is changed,
					// so the change and the save commit or roll back together.
					tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
					organization.setWorkspaceId(newId);
					VPOrganizationDAO.save(organization);
					tx.commit();
					resultElement.setValue("result", "success");
				} catch(Throwable e) {
					ErrorLogger.error(e);
					if(tx != null) {
						try {
							tx.rollback();
						} catch(PersistentException ee) {ErrorLogger.error(ee);}
					}
					resultElement.setValue("result", "failed");
					// The exception message goes back to the caller as is. It may be null if the
					// exception carries no message.
					resultElement.setValue("message", e.getMessage());
				}
			}
			return result;
		} catch(Throwable e) {
			ErrorLogger.error(e);
			// Errors in the lookup or in parsing end in a null response rather than a
			// failed-result element.
			return null;
		} finally {
			serviceResponse.close();
		}
	}

}
