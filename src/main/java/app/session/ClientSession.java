/*
 * Minimal session view: id, display name, user name and a licence flag setter.
 */
package app.session;

public interface ClientSession {
	String getId();

	String getName();

	String getUserName();

	void setLicensed(boolean licensed);
}
