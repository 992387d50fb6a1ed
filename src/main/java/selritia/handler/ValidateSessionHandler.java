/*
 * Reports whether the client's session is still valid by asking a DashboardService built from the
 * client hash, returning the boolean in the result data without reading the request.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaValidateSessionResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

import app.selritia.DashboardService;

public class ValidateSessionHandler extends SelriTiaHandler {

	public ValidateSessionHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelriTiaValidateSessionResultData resData = 
				new TWKSelriTiaValidateSessionResultData();
		result.setResultData(resData);
		
		DashboardService dashboardService = new DashboardService(clientHash);
		resData.setValid(dashboardService.validateSession());
		return result;
	}

}
