/*
 * Checked exception that RequestHandler.handle declares, with no members of its own.
 */
package app.handler;

public class HandlerException extends Exception {
}
