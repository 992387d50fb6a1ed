/*
 * Sends a list of sub-task ids and a before-task id for one task to
 * TaskOperation.changeSubTaskPriority and returns the server's boolean reply. Exceptions are
 * logged without an error message, so callers see the same empty result for a failure as for a
 * null reply.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerBooleanResult;
import com.vp.task.model.TWKTaskManagerChangeSubTaskPriorityRequestData;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class ChangeSubTaskPriorityHandler extends BaseTaskHandler
{

  public ChangeSubTaskPriorityHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerBooleanResult changeSubTaskPriority(
          TWKTaskManagerRequestData req)
  {
    // The cast precedes the try, so a request of another type reaches the caller as
    // ClassCastException.
    TWKTaskManagerChangeSubTaskPriorityRequestData request = (TWKTaskManagerChangeSubTaskPriorityRequestData) req;
    int remoteTaskId = request.getTaskId();
    TWKTaskManagerBooleanResult result = new TWKTaskManagerBooleanResult();

    TaskOperation tOperation = new TaskOperation(remoteTaskId, sessionId);
    try
    {
      // The id list and the before-task id are passed as given; nothing here checks for an empty
      // list or duplicate ids.
      RequestResult reply = tOperation.changeSubTaskPriority(
              request.getTaskIds(), request.getBeforeTaskId());

      if (reply != null)
      {
        // The reply value must be a Boolean; a null reply leaves the result's value unset.
        result.setResult((Boolean) reply.getValue());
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
   * Delegates to changeSubTaskPriority so callers holding the base type receive the boolean
   * result.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return changeSubTaskPriority(data);
  }

}
