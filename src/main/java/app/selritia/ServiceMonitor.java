/*
 * Exposes one static, never-replaced object that synchronized blocks anywhere in the program can
 * share as a common lock.
 */
package app.selritia;

public class ServiceMonitor {
	public static final Object lock = new Object();
}
