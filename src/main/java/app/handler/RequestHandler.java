/*
 * A handler takes the servlet request and response plus a ServiceRequest and returns a
 * ServiceRequest, or throws HandlerException.
 */
package app.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import common.xml.ServiceRequest;

public interface RequestHandler {
	ServiceRequest handle(HttpServletRequest request, HttpServletResponse response, ServiceRequest serviceRequest) throws HandlerException;
}
