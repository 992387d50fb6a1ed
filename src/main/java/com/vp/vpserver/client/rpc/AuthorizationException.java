/*
 * Checked exception that carries only a message string, so callers must catch or declare it.
 */
package com.vp.vpserver.client.rpc;

public class AuthorizationException extends Exception {
	public AuthorizationException(String message) {
		super(message);
	}
}
