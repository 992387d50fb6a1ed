/*
 * Checked exception that NameResolver.resolve throws when an item id has no registered name.
 */
package core.naming;

public class NameResolveException extends Exception {
	public NameResolveException(String message) {
		super(message);
	}
}
