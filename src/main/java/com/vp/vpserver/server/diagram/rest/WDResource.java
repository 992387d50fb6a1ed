/*
 * Base class for REST resources: the injected servlet request supplies the session id, and
 * validateAndGetUserInfoId turns that session into a user info id or fails.
 */
package com.vp.vpserver.server.diagram.rest;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response.Status;

import org.orm.PersistentException;

import app.project.ProjectRegistry;
import app.session.LoginServlet;
import com.vp.vpserver.server.model.VPUser;

public class WDResource {
	@Context
	protected HttpServletRequest request;

	protected int validateAndGetUserInfoId() throws PersistentException {
		String sessionId = LoginServlet.sessionIdOf(request);
		// The user is looked up only when ProjectRegistry.enter returns non-null for the session
		// id; otherwise the user counts as absent.
		VPUser user = ProjectRegistry.enter(sessionId) == null ? null : ProjectRegistry.findUser(sessionId);
		if (user == null) {
			// When no user is found for the session, the request ends with HTTP 401.
			throw new WebApplicationException(Status.UNAUTHORIZED);
		}
		return user.getInfo().getUserInfoId();
	}
}
