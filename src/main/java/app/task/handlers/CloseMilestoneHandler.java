/*
 * Closes one milestone through a MilestoneOperation bound to the milestone id and the inherited
 * session id, and reports whether the server returned a value. Failures are logged and their
 * message copied to the result, which is returned in every case.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerCloseMilestoneRequestData;
import com.vp.task.model.TWKTaskManagerCloseMilestoneResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.MilestoneOperation;
import common.logging.ErrorLogger;

public class CloseMilestoneHandler extends BaseTaskHandler
{

  public CloseMilestoneHandler(ClientRefreshHash refreshHash, String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerCloseMilestoneResult closeMilestone(
          TWKTaskManagerRequestData req)
  {
    // The cast runs before the try, so a wrong request type throws ClassCastException to the
    // caller.
    TWKTaskManagerCloseMilestoneRequestData request = (TWKTaskManagerCloseMilestoneRequestData) req;
    int milestoneId = request.getMilestoneId();
    TWKTaskManagerCloseMilestoneResult result = new TWKTaskManagerCloseMilestoneResult();

    MilestoneOperation milestoneOperation = new MilestoneOperation(milestoneId, sessionId);
    try
    {
      RequestResult reply = milestoneOperation.close();
      // Success is true only when the reply's value is non-null; a null reply throws
      // NullPointerException here, which the generic catch records like any other failure.
      result.setSuccess(reply.getValue()!=null);
    } catch (org.orm.PersistentException e)
    {
      result.setErrorMessage(e.getMessage());
      ErrorLogger.logError(e);
    } catch (Exception e)
    {
      result.setErrorMessage(e.getMessage());
      ErrorLogger.logError(e);
    }
    return result;
  }

  /**
   * Delegates to closeMilestone so callers holding the base type receive the success flag.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return closeMilestone(data);
  }

}
