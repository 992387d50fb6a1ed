// Stand-in for the floating-licence server client: no licence server can be reached here, so every request is refused.
package core.license;

public enum LicenseStatus {
	SUCCESS, REFUSED;

	public LicenseStatus getStatus() {
		return this;
	}
}
