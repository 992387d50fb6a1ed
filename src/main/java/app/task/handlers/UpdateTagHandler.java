/*
 * Changes one attribute of a tag, chosen by the request's type code, through TagOperation. Code 1
 * renames the tag, 2 replaces its description and 3 sets its background and foreground colours in
 * a single call.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerUpdateTagRequestData;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

import org.orm.PersistentException;

import app.image.TagOperation;
import common.logging.ErrorLogger;

public class UpdateTagHandler extends BaseTaskHandler {
    public UpdateTagHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerUpdateTagRequestData request = (TWKTaskManagerUpdateTagRequestData) requestData;
        int tagId = request.getTagId();
        TWKTaskManagerResult result = new TWKTaskManagerResult();
        TagOperation tagOP = new TagOperation(tagId, refreshHash);
        try {
            // A type code other than 1, 2 or 3 matches no case, so nothing changes and an empty
            // result comes back with no error.
            switch (request.getType()) {
            case 1:
                tagOP.updateName(request.getName());
                break;
            case 2:
                tagOP.updateDescription(request.getDescription());
                break;
            case 3:
                tagOP.updateColors(request.getBgColor(), request.getFgColor());
                break;
            }
        } catch (PersistentException e) {
            // The returned result is empty unless a failure sets its error message.
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        } catch (Exception e) {
            // Both exception kinds copy their message into the result before logging, so the
            // caller sees the reason for the failure.
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        }
        return result;
    }

}
