/*
 * Deletes an organization through OrganizationManager and keeps the success flag for the calling
 * service to read. On success it invalidates IdGenerator. When not in sync mode it sends 100 on
 * success or 101 on failure to StatusNotifier, keyed by domain.
 */
package app.service.admin;

import common.ids.IdGenerator;
import app.core.OrganizationManager;
import app.core.StatusNotifier;

import common.logging.ErrorLogger;

class DeleteOrganizationTask implements Runnable {

	private final int orgId;
	private final String domain;
	private final boolean sync;
	/**
	 * Package-private so the service can read the outcome after run() returns. It is false until
	 * run() completes.
	 */
	boolean success;

	DeleteOrganizationTask(DeleteOrganizationService service, int orgId, String domain, boolean sync) {
		this.orgId = orgId;
		this.domain = domain;
		this.sync = sync;
	}

	@Override
	public void run() {
		// delete organization
		success = new OrganizationManager().deleteOrganization(orgId);
		// The generator is invalidated only when deletion succeeded.
		if(!success)
			ErrorLogger.warn("Fail on delete organization: "+orgId);
		else
			IdGenerator.invalidate();

		// send deleted notification
		if(!sync) {
			int result = success ?
					100 : 101;
			StatusNotifier.getInstance().send(domain, (char)result);
		}
	}

}
