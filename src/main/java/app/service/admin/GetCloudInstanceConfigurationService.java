/*
 * Reports this cloud instance's data folder path in a CloudInstance element. Any error is logged
 * and answered with null.
 */
package app.service.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import app.config.AppConfig;
import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class GetCloudInstanceConfigurationService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request,
			HttpServletResponse response, ServiceRequest serviceRequest)
			throws HandlerException {
		ErrorLogger.info("GetCloudInstanceConfiguration: "+System.currentTimeMillis());
		// build response
		ServiceResponse serviceResponse = new ServiceResponse();
		ServiceRequest result = null;
		try {
			result = serviceResponse.parse("<CloudInstance/>");
			XmlElement rootElement = result.getRoot();
			// The path comes from AppConfig's data folder exactly as configured and is not
			// resolved to an absolute path.
			rootElement.setValue("dataFolderPath", AppConfig.getInstance().getDataFolder().getPath());
			return result;
		} catch(Throwable e) {
			ErrorLogger.error(e);
			return null;
		} finally {
			// close is skipped when parsing the response skeleton failed, because then result is
			// still null.
			if(result != null)
				serviceResponse.close();
		}
	}

}
