/*
 * Returns the current user's older read inbox messages. FilePaths, built for the refresh hash's
 * user id, supplies an InboxMessageDTO array. Each element is converted with
 * DtoConverter.toInboxMessage into a list in the same order, and execute forwards to
 * showOldReadMessages.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerShowOldReadMessagesResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.InboxMessageDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import java.util.ArrayList;
import java.util.List;

import org.orm.PersistentException;

import app.image.FilePaths;
import common.logging.ErrorLogger;

public class ShowOldReadMessagesHandler extends BaseTaskHandler {
    public ShowOldReadMessagesHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    /**
     * The request data is ignored; which messages count as old is decided inside
     * getOldReadMessages.
     */
    public TWKTaskManagerShowOldReadMessagesResult showOldReadMessages(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerShowOldReadMessagesResult result = new TWKTaskManagerShowOldReadMessagesResult();
        FilePaths memberOperation = new FilePaths(refreshHash.getUserInfoId(), refreshHash);
        try {
            RequestResult res = memberOperation.getOldReadMessages();
            // Only the RequestResult is checked for null, not the array inside it. A failure
            // anywhere in the loop is caught below and logged, and the message list stays unset.
            if (res != null) {
                InboxMessageDTO[] messages = (InboxMessageDTO[]) res.getValue();
                List twMessages = new ArrayList<>();
                for (InboxMessageDTO messageDTO : messages) {
                    twMessages.add(DtoConverter.toInboxMessage(messageDTO));
                }
                // The list is set only after every message has converted, so the result never
                // holds a partial list.
                result.setInboxMessages(twMessages);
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
        return showOldReadMessages(requestData);
    }
}
