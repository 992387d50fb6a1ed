/*
 * Creates a token by passing the decimal strings of the secret and then the user id to
 * SignedToken.signText.
 */
package app.cloud;

import app.checkin.SignedToken;

public class SessionTokenizer {
	public static String createToken(int userId, int secret) {
		return SignedToken.signText(Integer.toString(secret), Integer.toString(userId));
	}
}
