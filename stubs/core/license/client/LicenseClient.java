// Stand-in for the floating-licence server client: no licence server can be reached here, so every request is refused.
package core.license.client;

import java.util.Properties;

import core.license.LicenseCallback;
import core.license.LicenseStatus;

public class LicenseClient {
	public LicenseClient(String protocolPrefix, String host, String port, LicenseCallback callback) {
	}

	public LicenseStatus request(String edition, String description, String serial, String userName, boolean borrow,
			String clientId, Properties headers, boolean offline) {
		return LicenseStatus.REFUSED;
	}

	public boolean renew(String clientId) {
		return false;
	}

	public void release(String clientId) {
	}

	public long getRenewInterval() {
		return 5;
	}
}
