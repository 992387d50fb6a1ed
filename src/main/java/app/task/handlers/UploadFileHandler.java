/*
 * Stores a file the server has already received as a new upload for the session's user, and lets
 * other requests poll how far the copy has got. uploadFile picks a random upload id and resolves
 * the user from the session key. It then registers the destination file in a static map, shared by
 * every instance, under the session key joined with the query id, copies the received file there
 * and unregisters it. getUploadedSize reads the destination's current length from that map.
 * setReceivedFile must be called before execute, because the copy reads that field.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerUploadFileRequestData;
import com.vp.task.model.TWKTaskManagerUploadFileResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.orm.PersistentException;

import app.image.FilePaths;
import app.project.ProjectRegistry;
import com.vp.vpserver.server.model.VPUser;
import common.io.FileUtils;
import common.logging.ErrorLogger;

public class UploadFileHandler extends BaseTaskHandler {
    // Files currently being written, keyed by session key + query id, so their size can be polled
    private static Map<String, File> pendingFiles = new ConcurrentHashMap<String, File>();

    /**
     * The source for the copy, supplied through setReceivedFile.
     */
    private File receivedFile;

    public UploadFileHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    public TWKTaskManagerUploadFileResult uploadFile(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerUploadFileRequestData request = (TWKTaskManagerUploadFileRequestData) requestData;
        TWKTaskManagerUploadFileResult result = new TWKTaskManagerUploadFileResult();

        // A fresh random id is made on each call. It names the destination and is returned to the
        // client once the copy finishes.
        String uploadId = UUID.randomUUID().toString();

        // The key is plain concatenation; for example, session key "abc" and query id "7" give
        // "abc7". getUploadedSize builds its key the same way.
        String key = sessionKey + request.getQueryId();
        try {
            VPUser user = ProjectRegistry.findUser(sessionKey);
            File destination = FilePaths.getUploadFile(user.getInfo().getUserInfoId(), uploadId);
            // Registered before the directories are made and the copy starts, so a poll during the
            // copy sees the file grow from zero; File.length returns 0 while the file does not yet
            // exist.
            pendingFiles.put(key, destination);
            destination.getParentFile().mkdirs();
            FileUtils.copy(receivedFile, destination);
            // The upload id is set only after the copy completes, so a caught failure returns a
            // result without one.
            result.setUploadId(uploadId);
        } catch (PersistentException e) {
            ErrorLogger.log(e);
        } finally {
            // Removing the entry in finally clears it whether the copy succeeds or throws; after
            // that, polls for this key return 0.
            pendingFiles.remove(key);
        }
        return result;
    }

    public void setReceivedFile(File receivedFile) {
        this.receivedFile = receivedFile;
    }

    public static int getUploadedSize(String sessionKey, String queryId) {
        String key = sessionKey + queryId;
        File f = pendingFiles.get(key);
        if (f != null) {
            // Returns the number of bytes written so far, narrowed to int.
            return (int) f.length();
        }
        // An unknown key, or one whose upload has finished, reports zero.
        return 0;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return uploadFile(requestData);
    }
}
