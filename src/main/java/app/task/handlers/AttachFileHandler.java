/*
 * Attaches one already uploaded file to a remote task, optionally with a diagram region, and
 * returns the resulting log entries. attachFile unpacks the request and turns the optional diagram
 * bounds into four nullable coordinates. It wraps the single name, MIME type and upload id in
 * one-element arrays for TaskOperation.attachUploadedFiles. The reply's log array is converted
 * through DtoConverter; any exception is logged and its message copied to the result, which is
 * returned in every case.
 */
package app.task.handlers;

import com.vp.task.model.TWKLog;
import com.vp.task.model.TWKTaskManagerAttachUploadedFileRequestData;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerUpdateTaskResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.LogDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import java.awt.Rectangle;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class AttachFileHandler extends BaseTaskHandler
{

  public AttachFileHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  /**
   * The cast runs outside the try, so a request of another type throws ClassCastException to the
   * caller instead of setting an error message.
   */
  public TWKTaskManagerUpdateTaskResult attachFile(TWKTaskManagerRequestData req)
  {
    TWKTaskManagerAttachUploadedFileRequestData request = (TWKTaskManagerAttachUploadedFileRequestData) req;
    int remoteTaskId = request.getTaskId();
    TWKTaskManagerUpdateTaskResult result = new TWKTaskManagerUpdateTaskResult();

    TaskOperation tOperation = new TaskOperation(remoteTaskId, sessionId);
    try
    {
      // replyId is never assigned, so attachUploadedFiles always receives null for it.
      Integer replyId = null;
      Integer x = null;
      Integer y = null;
      Integer width = null;
      Integer height = null;
      // Without diagram bounds, x, y, width and height all stay null; with bounds (10, 20, 300,
      // 150) they are passed as 10, 20, 300 and 150.
      Rectangle rect = request.getDiagramBounds();
      if (rect != null)
      {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
      }

      RequestResult logResult = tOperation.attachUploadedFiles(replyId, new String[]{request.getAttachmentName()}, new String[]{request.getAttachmentMime()}, new String[]{request.getAttachmentUploadId()},
              request.getProjectId(), request.getDiagramId(), request.getStateId(), x, y, width, height,request.getTwFileId());
      if (logResult != null)
      {
        // The reply value must be a LogDTO array; a null reply or a null array leaves the result's
        // log unset.
        LogDTO[] logs = (LogDTO[]) logResult.getValue();
        if (logs != null)
        {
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

  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return attachFile(data);
  }

}
