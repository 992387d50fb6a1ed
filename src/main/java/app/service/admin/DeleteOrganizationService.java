/*
 * Handles an admin request to delete an organization by id. A DeleteOrganizationTask runs on the
 * request thread. With sync set, the outcome comes back in the DeleteOrganization response
 * element. Without it, the element stays empty and the task reports through StatusNotifier
 * instead.
 */
package app.service.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class DeleteOrganizationService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request, HttpServletResponse response, ServiceRequest serviceRequest) throws HandlerException {
		// parse request
		XmlElement rootElement = serviceRequest.getRoot();
		int orgId = rootElement.getInt("orgId");
		String domain = rootElement.getText("domain");
		boolean sync = rootElement.getBoolean("sync", false);

		ErrorLogger.info("DeleteOrganizationService: "+orgId+", "+domain);

		// delete organization
		DeleteOrganizationTask task = new DeleteOrganizationTask(this, orgId, domain, sync);
		// run() executes synchronously, so task.success is final by the time it is read below.
		task.run();

		// build response
		ServiceRequest result = new ServiceResponse().createResponse();
		XmlElement responseElement = result.addElement("DeleteOrganization");
		// success is written only in sync mode, so asynchronous callers get an empty
		// DeleteOrganization element.
		if(sync)
			responseElement.setValue("success", task.success);
		return result;
	}

}
