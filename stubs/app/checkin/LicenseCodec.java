// Stand-in for the desktop licence key codec (its format is hidden): no key is made and none decodes.
package app.checkin;

public class LicenseCodec {
	public DesktopLicense decode(String email, String licence) {
		return null;
	}

	public String encode(String email, DesktopLicense licence) {
		return null;
	}
}
