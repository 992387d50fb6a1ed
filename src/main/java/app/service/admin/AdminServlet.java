/*
 * Serves admin calls over POST, choosing a handler from the request path. Handlers are registered
 * once under their simple class name without a trailing "Service" or "Handler". The body is parsed
 * as XML into a ServiceRequest, a new handler instance processes it, and a non-null result is
 * written back as XML. Unknown names answer 404, non-XML bodies 400 and handler failures 500.
 */
package app.service.admin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;

public class AdminServlet extends HttpServlet {

	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static final Map<String, Class<? extends RequestHandler>> HANDLERS = new HashMap<String, Class<? extends RequestHandler>>();

	static {
		Class[] handlers = {ChangeUserPasswordService.class, ChangeWorkspaceIdService.class, CreateOrganizationService.class,
				DeleteOrganizationService.class, DiagramTypesUpdateHandler.class, GetCloudInstanceConfigurationService.class,
				GetOrganizationInfoService.class, GetUserPasswordService.class, GetUsersService.class, UpdateUserLicenseService.class};
		for (Class handler : handlers) {
			// For example GetUsersService registers as "GetUsers" and DiagramTypesUpdateHandler as
			// "DiagramTypesUpdate".
			HANDLERS.put(handler.getSimpleName().replaceFirst("(Service|Handler)$", ""), handler);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// "/GetUsers" gives "GetUsers"; a request without path info gives "", which matches no
		// handler and answers 404.
		String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		Class<? extends RequestHandler> handler = HANDLERS.get(name);
		if (handler == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		ServiceRequest serviceRequest;
		try {
			// An empty body becomes an empty element named after the handler, e.g. "<GetUsers/>".
			serviceRequest = new ServiceResponse().parse(body.isEmpty() ? "<" + name + "/>" : body);
		} catch (IllegalArgumentException e) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Request is not XML");
			return;
		}
		try {
			// A new instance per request through its no-argument constructor, so handlers keep no
			// state between calls.
			ServiceRequest result = handler.getDeclaredConstructor().newInstance().handle(request, response, serviceRequest);
			response.setContentType("text/xml; charset=UTF-8");
			// A null result leaves the body empty with only the content type set.
			if (result != null) {
				response.getWriter().write(result.toXml());
			}
		} catch (Exception e) {
			ErrorLogger.error(e);
			// Any handler exception is logged and answered with 500 and the exception text.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		}
	}
}
