// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm;

public class PersistentException extends Exception {
	public PersistentException(String message) {
		super(message);
	}

	public PersistentException(Throwable cause) {
		super(cause);
	}
}
