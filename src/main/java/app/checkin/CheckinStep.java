/*
 * Abstract unit of check-in work with one runStep method.
 */
package app.checkin;

public abstract class CheckinStep {
	public abstract void runStep();
}
