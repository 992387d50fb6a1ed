/*
 * Fetches the full detail of one task by id through TaskOperation.getTaskDetail and converts it
 * with DtoConverter.toTaskDetail; execute forwards to selectTask.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerSelectTaskRequestData;
import com.vp.task.model.TWKTaskManagerSelectTaskResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TaskDetailDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import org.orm.PersistentException;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class SelectTaskHandler extends BaseTaskHandler {
    public SelectTaskHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    public TWKTaskManagerSelectTaskResult selectTask(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerSelectTaskRequestData rd = (TWKTaskManagerSelectTaskRequestData) requestData;
        int taskId = rd.getTaskId();
        TWKTaskManagerSelectTaskResult result = new TWKTaskManagerSelectTaskResult();
        TaskOperation taskOP = new TaskOperation(taskId, refreshHash);
        try {
            RequestResult res = taskOP.getTaskDetail();
            // Both the RequestResult and its value are checked. A missing task therefore yields a
            // result with no detail and no error message, while an exception sets the message.
            if (res != null && res.getValue() != null) {
                result.setTaskDetail(DtoConverter.toTaskDetail((TaskDetailDTO) res.getValue()));
            }
        } catch (PersistentException e) {
            // The exception message is copied into the result so the caller can tell a failure
            // from a task that was not found. Both exception kinds are handled the same way.
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        } catch (Exception e) {
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return selectTask(requestData);
    }
}
