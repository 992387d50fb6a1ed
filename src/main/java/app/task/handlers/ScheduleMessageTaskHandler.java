/*
 * Schedules a message for the current user: it builds FilePaths for the user id held in the
 * refresh hash and passes it the message id and schedule type from the request.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerScheduleMessageTaskRequestData;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

import org.orm.PersistentException;

import app.image.FilePaths;
import common.logging.ErrorLogger;

public class ScheduleMessageTaskHandler extends BaseTaskHandler {
    public ScheduleMessageTaskHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerResult result = new TWKTaskManagerResult();
        // Built before the try, so the user id is read from the refresh hash even when the request
        // cast fails later.
        FilePaths memberOperation = new FilePaths(refreshHash.getUserInfoId(), refreshHash);
        try {
            // The cast is inside the try, so a request of the wrong type is logged by the generic
            // catch instead of being thrown.
            TWKTaskManagerScheduleMessageTaskRequestData rd = (TWKTaskManagerScheduleMessageTaskRequestData) requestData;
            memberOperation.scheduleMessage(rd.getMessageId(), rd.getScheduleType());
        } catch (PersistentException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The result is a bare TWKTaskManagerResult with nothing set, whether scheduling succeeded
        // or failed; failures only reach the error log.
        return result;
    }
}
