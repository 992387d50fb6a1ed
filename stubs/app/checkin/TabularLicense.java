// Stand-in for the tabular licence key codec (its format is hidden): no key is made and none decodes.
package app.checkin;

public class TabularLicense extends OnlineLicense {
	public static TabularLicense decode(String email, String licence) {
		return null;
	}
}
