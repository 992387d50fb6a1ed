// Stand-in for the forms licence key codec (its format is hidden): no key is made and none decodes.
package app.checkin;

public class FormsLicense extends OnlineLicense {
	public static FormsLicense decode(String email, String licence) {
		return null;
	}
}
