/*
 * Builds the notification list for the client's dashboard. DashboardService, keyed by the
 * inherited client hash, supplies the dashboard. Its update counters and show-from setting are
 * copied into a TWKNotificationList, and each NotificationDTO is converted through DtoConverter.
 * An exception raised while fetching or converting is logged and its message is put on the result
 * data instead of a list.
 */
package selritia.handler;

import app.selritia.DashboardService;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKNotification;
import com.vp.selritia.model.TWKNotificationList;
import com.vp.selritia.model.TWKSelritiaListNotificationsResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.NotificationDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.SelriTiaDashboardDTO;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import common.logging.ErrorLogger;

public class DashboardHandler extends SelriTiaHandler {
    
    public DashboardHandler(SelriTiaClientRefreshHash hash, String sessionId) {
        super(hash,sessionId);
    }

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {
        TWKSelritiaResult result = new TWKSelritiaResult();        
        TWKSelritiaListNotificationsResultData resultData = new TWKSelritiaListNotificationsResultData();
        DashboardService dashboardService = new DashboardService(clientHash);
        try {
            SelriTiaRequestResult getDashboardResult = dashboardService.getDashboard();        
            TWKNotificationList twkNotifList = new TWKNotificationList();
            // The value is cast without a check, so a different type or a null dashboard throws
            // inside the try and ends up as an error message.
            SelriTiaDashboardDTO dashboard = (SelriTiaDashboardDTO)getDashboardResult.getValue();
            twkNotifList.setShowNotificationsFrom(dashboard.getShowNotificationsFrom());
            twkNotifList.setFollowedUpdatesCount(dashboard.getFollowedUpdatesCount());
            twkNotifList.setTopicsUpdatesCount(dashboard.getTopicsUpdatesCount());
            twkNotifList.setSharedUpdatesCount(dashboard.getSharedUpdatesCount());
            NotificationDTO[] notifications = dashboard.getNotifications();
            // The output array matches the notifications one for one and in the same order, so an
            // empty dashboard gives an empty array.
            TWKNotification[] twkNotifications = new TWKNotification[notifications.length];
            for (int i = 0; i < twkNotifications.length; i++) {
                twkNotifications[i] = DtoConverter.convert(notifications[i]);
            }                   
            twkNotifList.setNotifications(twkNotifications);
            resultData.setNotificationList(twkNotifList);
            
        } catch (Exception e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        // This is attached after the try, so the result carries either the notification list or
        // the error message.
        result.setResultData(resultData);
        return result;
    }
    
    
    
}
