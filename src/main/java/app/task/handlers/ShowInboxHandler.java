/*
 * Returns the current user's inbox. FilePaths is built for the user id in the refresh hash, the
 * value from its getInbox is converted by DtoConverter.toInbox, and execute forwards to showInbox.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerShowInboxResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.InboxDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import org.orm.PersistentException;

import app.image.FilePaths;
import common.logging.ErrorLogger;

public class ShowInboxHandler extends BaseTaskHandler {
    public ShowInboxHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    /**
     * The request data is not read; the inbox is the one for the user id held in the refresh hash.
     */
    public TWKTaskManagerShowInboxResult showInbox(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerShowInboxResult result = new TWKTaskManagerShowInboxResult();
        FilePaths memberOperation = new FilePaths(refreshHash.getUserInfoId(), refreshHash);
        try {
            RequestResult res = memberOperation.getInbox();
            // A null result leaves the inbox unset, as does any caught exception; exceptions are
            // logged without an error message in the result.
            if (res != null) {
                result.setInbox(DtoConverter.toInbox((InboxDTO) res.getValue()));
            }
        } catch (PersistentException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return showInbox(requestData);
    }
}
