// Stand-in for the key shared with the vendor's licence server: the real key is hidden, so none is given.
package app.core;

public class LicenseCipherKey {
	public static final String KEY = null;
}
