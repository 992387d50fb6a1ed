/*
 * Sends a task's remind-me-before day count to the server through TaskOperation and returns the
 * server's boolean reply in a TWKTaskManagerBooleanResult. Exceptions are logged only, so a
 * failure returns the result with no value set.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerBooleanResult;
import com.vp.task.model.TWKTaskManagerChangeRemindMeBeforeRequestData;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class ChangeRemindMeBeforeHandler extends BaseTaskHandler
{

  public ChangeRemindMeBeforeHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerBooleanResult changeRemindMeBefore(
          TWKTaskManagerRequestData req)
  {
    // The cast precedes the try, so a wrong request type propagates to the caller as
    // ClassCastException.
    TWKTaskManagerChangeRemindMeBeforeRequestData request = (TWKTaskManagerChangeRemindMeBeforeRequestData) req;
    int remoteTaskId = request.getTaskId();
    TWKTaskManagerBooleanResult result = new TWKTaskManagerBooleanResult();

    TaskOperation tOperation = new TaskOperation(remoteTaskId, sessionId);
    try
    {
      RequestResult reply = tOperation.changeRemindMeBefore(request.getDays());
      // A null reply leaves the result unset; a non-null reply must hold a Boolean, otherwise the
      // cast fails and the failure is only logged.
      if (reply != null)
      {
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
   * Delegates to changeRemindMeBefore so callers holding the base type receive its boolean result.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return changeRemindMeBefore(data);
  }

}
