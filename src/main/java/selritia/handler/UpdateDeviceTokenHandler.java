/*
 * Stores a new device token for the client through DashboardService and reports whether it was
 * accepted. updated is set only when the service returns true, so a false return and an exception
 * both leave it unset. An exception is also logged and fills the error message.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaUpdateDeviceTokenRequestData;
import com.vp.selritia.model.TWKSelritiaUpdateDeviceTokenResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

import app.selritia.DashboardService;
import common.logging.ErrorLogger;

public class UpdateDeviceTokenHandler extends SelriTiaHandler {

	public UpdateDeviceTokenHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaUpdateDeviceTokenRequestData reqData = (TWKSelritiaUpdateDeviceTokenRequestData)request.getRequestData();
		String deviceToken = reqData.getDeviceToken();
		TWKSelritiaUpdateDeviceTokenResultData resData = new TWKSelritiaUpdateDeviceTokenResultData();
		
		try {
			DashboardService dashboardService = new DashboardService(clientHash);
			if (dashboardService.updateDeviceToken(deviceToken)) {
				resData.setUpdated(true);
			}
			
		} catch (Exception e) {
    		ErrorLogger.logException(e);
    		resData.setErrorMessage(e.getMessage());
    	}
		// The result data is attached after the try, so it is present whether or not the call
		// threw.
		result.setResultData(resData);
		return result;
	}

}
