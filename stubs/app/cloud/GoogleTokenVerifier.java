// Stand-in for Google sign-in (an outside service that cannot be reached here): it verifies no token.
package app.cloud;

public class GoogleTokenVerifier {
	public static String verify(String idToken) {
		return null;
	}
}
