// Stand-in for the floating-licence server client: no licence server can be reached here, so every request is refused.
package core.license;

public interface LicenseCallback {
	void onStatusChanged(int status);

	String getProductName();
}
