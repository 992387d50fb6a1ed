// Stand-in for the licence payload decryptor: the cipher is hidden, so it decrypts nothing and answers null.
package lib.util;

public class LicenseDecryptor {
	public String decrypt(String cipherText, String key) {
		return null;
	}
}
