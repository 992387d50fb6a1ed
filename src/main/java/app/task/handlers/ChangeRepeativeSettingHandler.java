/*
 * Updates the repeative setting of one remote task from a type, weekday, day and month, and
 * returns the setting the server reports back. changeRepeativeSetting passes the four request
 * values unchanged to TaskOperation.changeRepeativeSetting. It converts the returned
 * RepeativeSettingDTO with DtoConverter. Exceptions are logged only, leaving the setting unset on
 * the returned result.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerChangeRepeativeSettingRequestData;
import com.vp.task.model.TWKTaskManagerChangeRepeativeSettingResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.RepeativeSettingDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class ChangeRepeativeSettingHandler extends BaseTaskHandler
{

  public ChangeRepeativeSettingHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerChangeRepeativeSettingResult changeRepeativeSetting(
          TWKTaskManagerRequestData req)
  {
    TWKTaskManagerChangeRepeativeSettingRequestData request = (TWKTaskManagerChangeRepeativeSettingRequestData) req;
    int remoteTaskId = request.getTaskId();
    TWKTaskManagerChangeRepeativeSettingResult result = new TWKTaskManagerChangeRepeativeSettingResult();

    TaskOperation tOperation = new TaskOperation(remoteTaskId, sessionId);
    try
    {
      // The four values are forwarded in this order, and no range or consistency check is made on
      // them here.
      RequestResult reply = tOperation.changeRepeativeSetting(request.getType(),
              request.getWeekday(), request.getDay(), request.getMonth());

      if (reply != null)
      {
        // A null reply leaves the setting unset; otherwise the reply value is cast to
        // RepeativeSettingDTO before conversion, and a different type ends in the generic catch.
        result.setRepeativeSetting(DtoConverter.toTwkRepeativeSetting((RepeativeSettingDTO) reply.
                getValue()));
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

  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     // Delegates to changeRepeativeSetting so callers holding the base type receive the converted
     // setting.
     return changeRepeativeSetting(data);
  }

}
