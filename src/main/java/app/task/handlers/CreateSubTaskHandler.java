/*
 * Creates a sub-task under a parent task from a subject and a due date, and returns the new task.
 * createSubTask binds a TaskOperation to the parent task id and calls createSubTask on it. It
 * converts the returned TaskDTO with DtoConverter. Exceptions are logged only, so a failure
 * returns a result without a task.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerCreateSubTaskRequestData;
import com.vp.task.model.TWKTaskManagerCreateSubTaskResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class CreateSubTaskHandler extends BaseTaskHandler
{

  public CreateSubTaskHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerCreateSubTaskResult createSubTask(
          TWKTaskManagerRequestData req)
  {
    TWKTaskManagerCreateSubTaskRequestData request = (TWKTaskManagerCreateSubTaskRequestData) req;
    // The TaskOperation is bound to the parent's id, not to an id of the new task, which does not
    // exist until the call returns.
    int remoteTaskId = request.getParentTaskId();
    TWKTaskManagerCreateSubTaskResult result = new TWKTaskManagerCreateSubTaskResult();

    TaskOperation tOperation = new TaskOperation(remoteTaskId, sessionId);
    try
    {
      RequestResult taskResult = tOperation.createSubTask(
              request.getSubject(), request.getDueDate());

      // A null reply leaves the task unset; otherwise the value must be a TaskDTO, and a different
      // type ends in the generic catch.
      if (taskResult != null)
      {
        TaskDTO task = (TaskDTO) taskResult.getValue();
        result.setTask(DtoConverter.toTwkTask(task));
      }

    } catch (org.orm.PersistentException e)
    {
      ErrorLogger.logError(e);
    } catch (Exception e)
    {
      ErrorLogger.logError(e);
    }
    return result;
  }

  /**
   * Delegates to createSubTask so callers holding the base type receive the new task.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return createSubTask(data);
  }

}
