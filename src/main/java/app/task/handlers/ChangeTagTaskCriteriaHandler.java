/*
 * Reloads the task list of one tag using a sort order, a project filter and a show-closed flag,
 * and returns the converted tasks and a total. changeTagTaskCriteria builds a TagOperation from
 * the tag id and the inherited session id and calls changeTaskCriteria. It then converts each
 * TagTaskDTO with DtoConverter. Exceptions are logged only, so a failure returns a result with
 * neither tasks nor a total set.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerChangeTagTaskCriteriaRequestData;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerTagTasksResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TagTaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.client.model.task.result.SimpleListResult;

import java.util.ArrayList;
import java.util.List;

import app.image.TagOperation;
import common.logging.ErrorLogger;

public class ChangeTagTaskCriteriaHandler extends BaseTaskHandler
{

  public ChangeTagTaskCriteriaHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerTagTasksResult changeTagTaskCriteria(
          TWKTaskManagerRequestData req)
  {
    TWKTaskManagerChangeTagTaskCriteriaRequestData request = (TWKTaskManagerChangeTagTaskCriteriaRequestData) req;
    int tagId = request.getTagId();
    TWKTaskManagerTagTasksResult result = new TWKTaskManagerTagTasksResult();

    TagOperation tagOperation = new TagOperation(tagId, sessionId);
    try
    {
      // The three criteria are forwarded unchanged in the order sort, project filter, show-closed
      // flag.
      RequestResult tasksListRes = tagOperation.changeTaskCriteria(
              request.getSortBy(), request.getFilterProjectId(),
              request.isShowClosed());

      if (tasksListRes != null)
      {
        // The reply value must be a SimpleListResult whose list is a TagTaskDTO array; the array
        // is iterated directly, so it has to be non-null for the tasks to be set.
        SimpleListResult tasksResult = (SimpleListResult) tasksListRes.getValue();
        TagTaskDTO[] tagTasksList = (TagTaskDTO[]) tasksResult.getList();
        // Tasks are added in the array's order, so any ordering in the reply carries over to the
        // result.
        List tagTasks = new ArrayList<>();
        for (TagTaskDTO dto : tagTasksList)
        {
          tagTasks.add(DtoConverter.toTwkTagTask(dto));
        }
        result.setTasks(tagTasks);
        // The total is taken from the SimpleListResult rather than counted from tagTasks.
        result.setTotal(tasksResult.getTotal());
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
     return changeTagTaskCriteria(data);
  }

}
