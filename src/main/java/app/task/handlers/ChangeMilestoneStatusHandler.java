/*
 * Reopens or closes one milestone depending on the requested status code, through a
 * MilestoneOperation bound to the milestone id and the inherited session id. The returned result
 * is a plain TWKTaskManagerResult that carries nothing from the operation. Exceptions are only
 * logged.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerChangeMilestoneStatusRequestData;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

import app.image.MilestoneOperation;
import common.logging.ErrorLogger;

public class ChangeMilestoneStatusHandler extends BaseTaskHandler
{

  public ChangeMilestoneStatusHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData req)
  {
    TWKTaskManagerChangeMilestoneStatusRequestData request = (TWKTaskManagerChangeMilestoneStatusRequestData) req;
    int milestoneId = request.getMilestoneId();
    TWKTaskManagerResult result = new TWKTaskManagerResult();

    MilestoneOperation milestoneOperation = new MilestoneOperation(milestoneId, sessionId);
    try
    {

      // status 1 reopens the milestone, status 2 closes it
      if (request.getStatus() == 1)
      {
        milestoneOperation.reopen(true);
      } else if (request.getStatus() == 2)
      {
        milestoneOperation.close();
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

}
