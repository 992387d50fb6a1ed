/*
 * Declares one method, destroy(), for implementing classes to provide.
 */
package app.checkin;

public interface Disposable {
	public void destroy();
}
