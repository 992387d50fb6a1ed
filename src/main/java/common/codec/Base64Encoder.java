/*
 * Converts bytes to and from standard Base64 text; decode throws IllegalArgumentException on text
 * that is not valid Base64.
 */
package common.codec;

import java.util.Base64;

public class Base64Encoder {
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
