/*
 * Sends messages and throwables to the "vpserver" java.util.logging logger at INFO, WARNING,
 * SEVERE or FINE, and every public variant funnels into write. One static switch turns all output
 * on or off for the whole JVM.
 */
package common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ErrorLogger {
	private static final Logger LOG = Logger.getLogger("vpserver");
	/**
	 * When this is false, write drops everything, and isTraceEnabled reports false whatever the
	 * logger's level is.
	 */
	private static boolean enabled = true;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	private static void write(Level level, String message, Throwable t) {
		if (enabled) {
			LOG.log(level, message, t);
		}
	}

	public static void info(String message) {
		write(Level.INFO, message, null);
	}

	public static void info(Throwable t) {
		// For a throwable, the message is its toString, and the throwable itself goes along so its
		// stack trace is logged.
		write(Level.INFO, String.valueOf(t), t);
	}

	public static void warn(String message) {
		write(Level.WARNING, message, null);
	}

	public static void error(String message) {
		write(Level.SEVERE, message, null);
	}

	public static void error(Throwable t) {
		write(Level.SEVERE, String.valueOf(t), t);
	}

	public static void trace(String message) {
		write(Level.FINE, message, null);
	}

	public static boolean isTraceEnabled() {
		return enabled && LOG.isLoggable(Level.FINE);
	}

	public static void log(String message) {
		info(message);
	}

	/**
	 * All Throwable overloads of log, logError, logException and logThrowable log at SEVERE, while
	 * log(String) and logMessage log at INFO.
	 */
	public static void log(Throwable t) {
		error(t);
	}

	public static void logMessage(String message) {
		info(message);
	}

	public static void logError(String message) {
		error(message);
	}

	public static void logError(Throwable t) {
		error(t);
	}

	public static void logException(Throwable t) {
		error(t);
	}

	public static void logThrowable(Throwable t) {
		error(t);
	}
}
