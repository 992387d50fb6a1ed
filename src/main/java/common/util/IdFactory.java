/*
 * Makes random 16-character ids from the 62 ASCII letters and digits using SecureRandom; generate,
 * createId and newId each return a fresh id on every call.
 */
package common.util;

import java.security.SecureRandom;

public class IdFactory {
	private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generate() {
		char[] id = new char[16];
		for (int i = 0; i < id.length; i++) {
			id[i] = CHARS[RANDOM.nextInt(CHARS.length)];
		}
		return new String(id);
	}

	public static String createId() {
		return generate();
	}

	public static String newId() {
		return generate();
	}
}
