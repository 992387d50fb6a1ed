/*
 * Adds a tag to one remote task and returns the created tag plus any log entries as task-manager
 * model objects. execute delegates to addTag, which casts the generic request and builds a
 * TaskOperation from the request's task id and the inherited session id. It then converts the
 * server reply through DtoConverter. Exceptions from the operation or the conversion do not
 * propagate; they are logged, their message is placed on the result, and the result is returned
 * either way.
 */
package app.task.handlers;

import com.vp.task.model.TWKLog;
import com.vp.task.model.TWKTaskManagerAddTagRequestData;
import com.vp.task.model.TWKTaskManagerAddTagResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.result.AddTaskTagResult;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

/**
 * The constructor only forwards both values to BaseTaskHandler; addTag reads the inherited
 * sessionId.
 */
public class AddTagHandler extends BaseTaskHandler
{

  public AddTagHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  /**
   * The cast of req runs before the try, so a wrong request type throws ClassCastException to the
   * caller. Inside the try, failures are logged and their message copied into the error
   * message.
   */
  public TWKTaskManagerAddTagResult addTag(TWKTaskManagerRequestData req)
  {
    TWKTaskManagerAddTagRequestData request = (TWKTaskManagerAddTagRequestData) req;
    int remoteTaskId = request.getTaskId();
    TWKTaskManagerAddTagResult result = new TWKTaskManagerAddTagResult();

    TaskOperation tOperation = new TaskOperation(remoteTaskId, sessionId);
    try
    {

      RequestResult tagResult = tOperation.addTag(request.getTag());
      // A null reply leaves the result with no tag, no log and no error message.
      if (tagResult != null)
      {
        // The reply value must be an AddTaskTagResult; any other type throws ClassCastException,
        // which the generic catch turns into an error message.
        AddTaskTagResult addTagResult = (AddTaskTagResult) tagResult.getValue();
        result.setNewTag(DtoConverter.toTwkTag(addTagResult.getNewTag()));
        LogDTO[] logs = addTagResult.getLogs();
        if (logs != null)
        {
          // Logs are converted one for one in the same order, so a reply with 3 LogDTOs yields a
          // 3-element TWKLog array; a null log array leaves the result's log unset.
          TWKLog[] twLogs = new TWKLog[logs.length];
          for (int i = 0; i < twLogs.length; i++)
          {
            twLogs[i] = DtoConverter.toTwkLog(logs[i]);
          }
          result.setLog(twLogs);
        }
      }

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
   * Overrides BaseTaskHandler.execute by delegating to addTag, so callers holding the base type
   * still receive a TWKTaskManagerAddTagResult.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return addTag(data);
  }

}
