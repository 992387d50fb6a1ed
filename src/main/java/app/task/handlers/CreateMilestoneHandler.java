/*
 * Creates a named milestone in one remote project and returns its lookup entry. execute does the
 * work itself. It builds a ProjectMilestoneService from the project id and the inherited session
 * id, calls createMilestone, and converts the returned MilestoneLookupDTO. Any exception is logged
 * and its message placed on the result.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerCreateMilestoneRequestData;
import com.vp.task.model.TWKTaskManagerCreateMilestoneResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.MilestoneLookupDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.ProjectMilestoneService;
import common.logging.ErrorLogger;

public class CreateMilestoneHandler extends BaseTaskHandler
{

  public CreateMilestoneHandler(ClientRefreshHash refreshHash, String sessionId)
  {
    super(refreshHash, sessionId);
  }

  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData req)
  {
    // The cast precedes the try, so a request of another type propagates as ClassCastException.
    TWKTaskManagerCreateMilestoneRequestData request = (TWKTaskManagerCreateMilestoneRequestData) req;
   int remoteProjectId = request.getProjectId();
   TWKTaskManagerCreateMilestoneResult result = new TWKTaskManagerCreateMilestoneResult();

   ProjectMilestoneService milestoneService = new ProjectMilestoneService(remoteProjectId, sessionId);
    try
    {
      // The second argument to createMilestone is always null here; only the name comes from the
      // request.
      RequestResult milestoneLookupResult = milestoneService.createMilestone(request.getName(), null);
      // A null reply leaves the milestone unset and sets no error message.
      if (milestoneLookupResult != null)
      {
        MilestoneLookupDTO milestoneDTO = (MilestoneLookupDTO) milestoneLookupResult.getValue();
        result.setMilestone(DtoConverter.toTwkMilestoneLookup(milestoneDTO));
      }

    } catch (Exception e)
    {
      // A single catch covers every exception type, persistence errors included, with the same
      // outcome.
      result.setErrorMessage(e.getMessage());
      ErrorLogger.logError(e);
    }
    return result;
  }

}
