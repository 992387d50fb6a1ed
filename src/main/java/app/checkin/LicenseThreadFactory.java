/*
 * Thread factory whose threads are all named "floating-license" and are daemons.
 */
package app.checkin;

import app.cloud.NamedThreadFactory;

class LicenseThreadFactory extends NamedThreadFactory {
	LicenseThreadFactory(FloatingLicenseManager manager) {
		super("floating-license");
	}
}
