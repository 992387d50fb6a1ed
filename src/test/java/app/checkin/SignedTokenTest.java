/*
 * Checks that a signed token yields its number only under the key it was made with, and that
 * tampered tokens or texts verify to null.
 */
package app.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SignedTokenTest {
	@Test
	void tokenVerifiesUnderItsKeyOnlyAndUntampered() {
		String token = SignedToken.createToken("Acme", 1234567L);
		assertEquals(1234567L, SignedToken.verifyToken("Acme", token));
		assertNull(SignedToken.verifyToken("Other", token));
		// Splices the first 32 characters of this token onto the rest of a token for 7; the result
		// must fail verification.
		assertNull(SignedToken.verifyToken("Acme", token.substring(0, 32) + SignedToken.createToken("Acme", 7L).substring(32)));
		String signed = SignedToken.signText("Acme", "hello");
		assertEquals("hello", SignedToken.verifyText("Acme", signed));
		// Every occurrence of the first character is swapped for a different letter, which changes
		// the signed text.
		assertNull(SignedToken.verifyText("Acme", signed.replace(signed.charAt(0), signed.charAt(0) == 'a' ? 'b' : 'a')));
	}
}
