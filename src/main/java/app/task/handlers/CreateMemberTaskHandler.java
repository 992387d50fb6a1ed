/*
 * Creates a task for one member from a subject, project, schedule type, tag and due date, and
 * returns it as an assigned task. createMemberTask builds a FilePaths object from the member id
 * and the inherited session id and calls its createTask. It converts the returned AssignedTaskDTO
 * with DtoConverter. Exceptions are logged without an error message, so a failure returns an empty
 * result.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerCreateMemberTaskRequestData;
import com.vp.task.model.TWKTaskManagerCreateMemberTaskResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.AssignedTaskDTO;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.FilePaths;
import common.logging.ErrorLogger;

public class CreateMemberTaskHandler extends BaseTaskHandler{


  public CreateMemberTaskHandler(ClientRefreshHash refreshHash, String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerCreateMemberTaskResult createMemberTask(TWKTaskManagerRequestData req)
    {
    TWKTaskManagerCreateMemberTaskRequestData request = (TWKTaskManagerCreateMemberTaskRequestData) req;
   int memberId = request.getMemberId();
   TWKTaskManagerCreateMemberTaskResult result = new TWKTaskManagerCreateMemberTaskResult();

   // A new FilePaths object is created on each call and bound to this member; createTask then
   // receives the remaining request fields in the order subject, project, schedule type, tag, due
   // date.
   FilePaths memberOperation = new FilePaths(memberId, sessionId);
    try
    {
    RequestResult taskResult = memberOperation.
       createTask(request.getSubject(),request.getProjectId(),
       request.getScheduleType(),request.getTagId(),request.getDueDate());

      // A null reply leaves the task unset; otherwise the value must be an AssignedTaskDTO, and a
      // different type ends in the generic catch.
      if(taskResult != null)
      {
          AssignedTaskDTO dto =  (AssignedTaskDTO)taskResult.getValue();
          result.setTask(DtoConverter.toTwkAssignedTask(dto));
      }

    } catch (org.orm.PersistentException e)
    {
      ErrorLogger.logError(e);
    }
    catch (Exception e)
    {
      ErrorLogger.logError(e);
    }
    return result;
  }

  /**
   * Delegates to createMemberTask so callers holding the base type receive the converted task.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return createMemberTask(data);
  }


}
