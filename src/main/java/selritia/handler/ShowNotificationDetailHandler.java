/*
 * Fetches the detail text of one notification through a DashboardService built from the client
 * hash and returns it as a string. Any exception, including a failed cast of the returned value,
 * is logged and returned as the error message. The class is marked deprecated.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaShowNotificationDetailRequestData;
import com.vp.selritia.model.TWKSelriTiaShowNotificationDetailResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

import app.selritia.DashboardService;
import common.logging.ErrorLogger;

@Deprecated
public class ShowNotificationDetailHandler extends SelriTiaHandler {

	public ShowNotificationDetailHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelriTiaShowNotificationDetailRequestData reqData =
				(TWKSelriTiaShowNotificationDetailRequestData)request.getRequestData();

		TWKSelritiaResult result = new TWKSelritiaResult();

		TWKSelriTiaShowNotificationDetailResultData resData =
				new TWKSelriTiaShowNotificationDetailResultData();
		result.setResultData(resData);
		
		try {
			DashboardService dashboard = new DashboardService(clientHash);
			// The service's value is cast to String, so this only succeeds when the service
			// returns text for this notification id.
			resData.setDetail((String) dashboard.getNotificationDetail(reqData.getNotificationId()).getValue());
		} catch (Exception e) {
			ErrorLogger.logException(e);
			resData.setErrorMessage(e.getMessage());
		}
		
		return result;
	}

}
