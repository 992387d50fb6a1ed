/*
 * Package-private class with no members.
 */
package app.service.admin;

class ServerContext {
}
