/*
 * Holds the version and build numbers as plain string constants.
 */
package core.app;

public class AppInfo {
	public static final String VERSION = "1.0";

	public static final String BUILD = "1";
}
