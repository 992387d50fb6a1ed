/*
 * Deletes one of a member's uploads by handing the upload id to FilePaths, built for the member id
 * in the request, and returns the outcome as a boolean result.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerBooleanResult;
import com.vp.task.model.TWKTaskManagerRemoveUploadFileRequestData;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.FilePaths;

public class RemoveUploadFileHandler extends BaseTaskHandler {
    public RemoveUploadFileHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerRemoveUploadFileRequestData request = (TWKTaskManagerRemoveUploadFileRequestData) requestData;
        String uploadId = request.getUploadId();
        TWKTaskManagerBooleanResult result = new TWKTaskManagerBooleanResult();
        // The member id comes from the request, not from the refresh hash that the other handlers
        // use. removeUpload wraps its outcome in a RequestResult.
        RequestResult removed = new FilePaths(request.getMemberId(), refreshHash).removeUpload(uploadId);
        // The value is unboxed from a Boolean. Nothing is caught here, so any failure during
        // removal propagates to the caller of execute.
        result.setResult((Boolean) removed.getValue());
        return result;
    }
}
