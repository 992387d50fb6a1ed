/*
 * Handles an admin request by logging it and reinstalling the bundled diagram types into the web
 * application's WEB-INF directory, then returns null.
 */
package app.service.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import app.core.DiagramTypeInstaller;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;

public class DiagramTypesUpdateHandler implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest httpReq,
			HttpServletResponse httpResp, ServiceRequest req)
			throws HandlerException {
		req.getParameters();
		ErrorLogger.info("Update bundled diagram types");
		// The servlet API returns null from getRealPath when the container cannot map WEB-INF to a
		// filesystem path, for example inside an unexpanded archive.
		String realPath = httpReq.getServletContext().getRealPath("/WEB-INF");
		DiagramTypeInstaller.install(realPath);
		return null;
	}

}
