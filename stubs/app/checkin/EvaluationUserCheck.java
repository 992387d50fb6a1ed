// Stand-in for the online licence key codec (its format is hidden): no key is made and none decodes.
package app.checkin;

public class EvaluationUserCheck extends OnlineLicense {
	public static EvaluationUserCheck check(String email, String licence) {
		return null;
	}

	public boolean isValid() {
		return false;
	}

	public static EvaluationUserCheck decode(String email, String licence) {
		return null;
	}
}
