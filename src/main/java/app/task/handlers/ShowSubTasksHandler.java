/*
 * Lists the sub-tasks of a parent task. A TaskOperation for the parent id from the request returns
 * a TaskDTO array, which DtoConverter.toTask converts into a list in the same order.
 */
package app.task.handlers;

import com.vp.task.model.TWKTask;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerShowSubTasksRequestData;
import com.vp.task.model.TWKTaskManagerTasksResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import java.util.ArrayList;
import java.util.List;

import org.orm.PersistentException;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class ShowSubTasksHandler extends BaseTaskHandler {
    public ShowSubTasksHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerShowSubTasksRequestData request = (TWKTaskManagerShowSubTasksRequestData) requestData;
        int taskId = request.getParentTaskId();
        TWKTaskManagerTasksResult result = new TWKTaskManagerTasksResult();
        TaskOperation taskOP = new TaskOperation(taskId, refreshHash);
        try {
            RequestResult subTasksRes = taskOP.getSubTasks();
            // A null RequestResult leaves the task list unset, whereas a null array inside it
            // still produces an empty list, so the caller sees the two cases differently.
            if (subTasksRes != null) {
                TaskDTO[] tasks = (TaskDTO[]) subTasksRes.getValue();
                List<TWKTask> twTasks = new ArrayList<TWKTask>();
                if (tasks != null) {
                    for (TaskDTO task : tasks) {
                        twTasks.add(DtoConverter.toTask(task));
                    }
                }
                // Set only after all tasks have converted, so a conversion failure leaves no
                // partial list.
                result.setTasks(twTasks);
            }
        } catch (PersistentException e) {
            // Errors are only logged; the result carries no error message.
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

}
