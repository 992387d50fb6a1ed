/*
 * Marks one notification as read through DashboardService, using the notification id from the
 * request. A PersistentException is reported as an error message on an otherwise empty result.
 */
package selritia.handler;

import app.selritia.DashboardService;
import com.vp.selritia.model.TWKSelritiaMarkNotificationsReadRequestData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import org.orm.PersistentException;
import common.logging.ErrorLogger;

public class MarkNotificationsReadHandler extends SelriTiaHandler {

    public MarkNotificationsReadHandler(SelriTiaClientRefreshHash hash, String sessionId) {
        super(hash, sessionId);
    }

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {
        TWKSelritiaMarkNotificationsReadRequestData requestData = (TWKSelritiaMarkNotificationsReadRequestData)
                request.getRequestData();
        DashboardService dashboardService = new DashboardService(clientHash);
        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelritiaResultData resultData = new TWKSelritiaResultData();

        // The result data is attached before the call, so an error message set in the catch still
        // reaches the caller through the same object.
        result.setResultData(resultData);
        try {
            dashboardService.markNotificationRead(requestData.getNotificationId());
        } catch (PersistentException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        return result;
    }

}
