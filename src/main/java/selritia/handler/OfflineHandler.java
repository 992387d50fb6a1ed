/*
 * Takes the client offline through DashboardService, passing whether this is a logout, and reports
 * either success or the exception's message.
 */
package selritia.handler;

import app.selritia.DashboardService;
import com.vp.selritia.model.TWKSelritiaOfflineRequestData;
import com.vp.selritia.model.TWKSelritiaOfflineResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import app.session.ChangeSource;
import common.logging.ErrorLogger;

public class OfflineHandler extends SelriTiaHandler {

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {
        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelritiaOfflineRequestData requestData = (TWKSelritiaOfflineRequestData) request
                .getRequestData();

        boolean isLogout = requestData.isLogout();
        TWKSelritiaOfflineResultData resultData = new TWKSelritiaOfflineResultData();

        try {
            // This service is built from the session id kept by the base class, not from the
            // client hash used by the other dashboard handlers.
            DashboardService dashBoardService = new DashboardService(sessionId());
            // Success is set only when setOffline returns true. On false, the result data keeps
            // its default and carries no error message.
            if (dashBoardService.setOffline(isLogout)) {
                resultData.setSuccess(true);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        result.setResultData(resultData);
        return result;
    }

    /**
     * Only the session's id is taken, and the session itself is not kept.
     */
    public OfflineHandler(SelriTiaClientRefreshHash hash, ChangeSource session) {
        super(hash, session.getSessionId());
    }

}
