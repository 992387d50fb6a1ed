/*
 * Checked exception that carries only a message.
 */
package app.selritia;

public class DiagramServiceException extends Exception {
	public DiagramServiceException(String message) {
		super(message);
	}
}
