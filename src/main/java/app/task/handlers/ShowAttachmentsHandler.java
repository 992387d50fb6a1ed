/*
 * Lists the attachments of one task. TaskOperation.getAttachments supplies a TaskAttachmentDTO
 * array, and DtoConverter.toAttachment converts it element by element into an array of the same
 * length and order.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskAttachment;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerShowAttachmentsRequestData;
import com.vp.task.model.TWKTaskManagerShowAttachmentsResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TaskAttachmentDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import org.orm.PersistentException;

import app.image.TaskOperation;
import common.logging.ErrorLogger;

public class ShowAttachmentsHandler extends BaseTaskHandler {
    public ShowAttachmentsHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerShowAttachmentsRequestData saRequestData = (TWKTaskManagerShowAttachmentsRequestData) requestData;
        int taskId = saRequestData.getTaskId();
        TWKTaskManagerShowAttachmentsResult result = new TWKTaskManagerShowAttachmentsResult();
        TaskOperation taskOP = new TaskOperation(taskId, refreshHash);
        try {
            RequestResult attachmentsRes = taskOP.getAttachments();
            // A null result leaves the attachment array unset rather than empty, so the caller can
            // receive either null or a zero-length array.
            if (attachmentsRes != null) {
                TaskAttachmentDTO[] attachments = (TaskAttachmentDTO[]) attachmentsRes.getValue();
                // The output array is sized from the input. For example, three DTOs give slots 0
                // to 2, each filled from the DTO at the same index.
                TWKTaskAttachment[] twAttachments = new TWKTaskAttachment[attachments.length];
                for (int i = 0; i < twAttachments.length; i++) {
                    twAttachments[i] = DtoConverter.toAttachment(attachments[i]);
                }
                result.setTaskAttachments(twAttachments);
            }
        } catch (PersistentException e) {
            // Failures are only logged; the result then has no attachments and no error message.
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
