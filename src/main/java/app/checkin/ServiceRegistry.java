/*
 * Collects Disposable services and destroys them all on demand. Both methods lock the class.
 */
package app.checkin;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistry {
	private static final List<Disposable> services = new ArrayList<Disposable>();

	public static synchronized void register(Disposable service) {
		services.add(service);
	}

	/**
	 * Destroys in registration order and then clears. If a destroy throws, the later services are
	 * skipped and the list is kept.
	 */
	public static synchronized void destroyAll() {
		for (Disposable service : services) {
			service.destroy();
		}
		services.clear();
	}
}
