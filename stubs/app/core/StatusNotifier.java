// Stand-in for the provisioning status orchestrator (an outside host): it logs the status it would send.
package app.core;

import common.logging.ErrorLogger;

public class StatusNotifier {
	private static final StatusNotifier instance = new StatusNotifier();

	public static StatusNotifier getInstance() {
		return instance;
	}

	public void send(String domain, char status) {
		ErrorLogger.info("Status of " + domain + ": " + status);
	}
}
