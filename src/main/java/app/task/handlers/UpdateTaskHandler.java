/*
 * Applies one kind of change to a task, chosen by the request's type code, and returns the
 * change-log entries it produced, converted to TWKLog. Codes 1 to 7 change the subject,
 * description, assignee, verification, tags, due date, and project and milestone pool. Most
 * operations return a LogDTO array directly. The assignee and pool changes return richer results,
 * from which the logs and extra fields are taken. The description change passes on whatever
 * ServletContext was set through setServletContext, or null if none was set.
 */
package app.task.handlers;

import com.vp.task.model.TWKLog;
import com.vp.task.model.TWKTask;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerUpdateTaskRequestData;
import com.vp.task.model.TWKTaskManagerUpdateTaskResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.result.ChangeAssigneeResult;
import com.vp.vpserver.client.model.task.result.ChangeTaskPoolResult;

import javax.servlet.ServletContext;

import org.orm.PersistentException;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class UpdateTaskHandler extends BaseTaskHandler {
    /**
     * Set only through setServletContext and read only by the description change; null until it is
     * set.
     */
    private ServletContext servletContext;

    public UpdateTaskHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    public TWKTaskManagerUpdateTaskResult updateTask(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerUpdateTaskRequestData request = (TWKTaskManagerUpdateTaskRequestData) requestData;
        int taskId = request.getTaskId();
        TWKTaskManagerUpdateTaskResult result = new TWKTaskManagerUpdateTaskResult();
        // The operation is bound to the task id from the request; the current member passed in
        // several cases is obtained from this same operation.
        TaskOperation taskOP = new TaskOperation(taskId, refreshHash);
        try {
            // Stays null for a type code outside 1 to 7, so such a request returns a result with
            // no log and no error.
            LogDTO[] logs = null;
            switch (request.getType()) {
            case 1:
                logs = (LogDTO[]) taskOP.changeSubject(taskOP.getCurrentMember(), request.getSubject(), false).getValue();
                break;
            case 2:
                // The new description is followed by twelve null arguments.
                logs = (LogDTO[]) taskOP.changeDescription(operator, servletContext, taskOP.getCurrentMember(), request.getDescription(), null, null, null, null, null, null,
                        null, null, null, null, null, null).getValue();
                break;
            case 3:
                // The assignee change also reports the last reply member, which is copied into the
                // result along with the logs.
                ChangeAssigneeResult assigneeResult = (ChangeAssigneeResult) taskOP.changeAssignee(taskOP.getCurrentMember(), request.getAssigneeId()).getValue();
                logs = assigneeResult.getLogs();
                result.setLastReplyMember(assigneeResult.getLastReplyMember());
                break;
            case 4:
                // Unlike most other cases, verification and tag updates do not pass the current
                // member.
                logs = (LogDTO[]) taskOP.verify(request.getVerifyBy()).getValue();
                break;
            case 5:
                logs = (LogDTO[]) taskOP.updateTags(request.getUpdateTags()).getValue();
                break;
            case 6:
                logs = (LogDTO[]) taskOP.changeDueDate(taskOP.getCurrentMember(), request.getDueDate()).getValue();
                break;
            case 7:
                // Moving the task to another project or milestone returns its logs, a sub-task
                // array, the task's new order and the last reply member.
                ChangeTaskPoolResult poolResult = (ChangeTaskPoolResult) taskOP.changeTaskPool(request.getProjectId(), request.getMilestoneId()).getValue();
                logs = poolResult.getLogs();
                TaskDTO[] subTasks = poolResult.getSubTasks();
                // A null sub-task array leaves the result's sub-tasks unset; otherwise each DTO is
                // converted into the slot at the same index.
                if (subTasks != null) {
                    TWKTask[] twTasks = new TWKTask[subTasks.length];
                    for (int i = 0; i < twTasks.length; i++) {
                        twTasks[i] = DtoConverter.toTask(subTasks[i]);
                    }
                    result.setSubTasks(twTasks);
                }
                result.setOrder(poolResult.getOrder());
                result.setLastReplyMember(poolResult.getLastReplyMember());
                break;
            }
            if (logs != null) {
                // Each LogDTO maps to the TWKLog at the same index; for example, two entries fill
                // slots 0 and 1.
                TWKLog[] twLogs = new TWKLog[logs.length];
                for (int i = 0; i < twLogs.length; i++) {
                    twLogs[i] = DtoConverter.toLog(logs[i]);
                }
                result.setLog(twLogs);
            }
        } catch (PersistentException e) {
            // Failures set the error message. Fields set before the failure, such as the last
            // reply member, stay in the result.
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        } catch (Exception e) {
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Must be called before a description change (type 2) for the context to reach
     * TaskOperation.changeDescription.
     */
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return updateTask(requestData);
    }

}
