/*
 * Accumulates text, encoded as UTF-8, and raw bytes into one MD5 digest, and returns it as 32
 * lowercase hex characters. getDigest resets the underlying MessageDigest, so a second call with
 * no new input returns the digest of empty input.
 */
package core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class DigestBuilder {
	private final MessageDigest digest;

	public DigestBuilder() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addText(String text) {
		digest.update(text.getBytes(StandardCharsets.UTF_8));
	}

	public void addBytes(byte[] bytes) {
		digest.update(bytes);
	}

	public String getDigest() {
		return HexFormat.of().formatHex(digest.digest());
	}
}
