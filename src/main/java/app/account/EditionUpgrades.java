/*
 * Hashes a password with SHA-256 over its UTF-8 bytes and returns the 32-byte digest as 64
 * lowercase hex characters.
 */
package app.account;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class EditionUpgrades {
	public static String encryptPassword(String password) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
