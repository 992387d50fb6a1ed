/*
 * Fetches one tag by id, using the request's sort order and project filter, and returns it
 * converted by DtoConverter.toTag; execute forwards to selectTag.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerSelectTagRequestData;
import com.vp.task.model.TWKTaskManagerSelectTagResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TagDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import org.orm.PersistentException;

import app.image.TagOperation;
import common.logging.ErrorLogger;

public class SelectTagHandler extends BaseTaskHandler {
    public SelectTagHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    public TWKTaskManagerSelectTagResult selectTag(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerSelectTagRequestData request = (TWKTaskManagerSelectTagRequestData) requestData;
        int tagId = request.getTagId();
        TWKTaskManagerSelectTagResult result = new TWKTaskManagerSelectTagResult();
        TagOperation tagOP = new TagOperation(tagId, refreshHash);
        try {
            RequestResult res = tagOP.getTag(request.getSortBy(), request.getFilterProjectId());
            // A null fetch result leaves the tag unset, which looks the same to the caller as a
            // failure.
            if (res != null) {
                result.setTag(DtoConverter.toTag((TagDTO) res.getValue()));
            }
        } catch (PersistentException e) {
            // Unlike the milestone and task lookups, failures here are only logged; the result
            // carries no error message, so the caller sees just a missing tag.
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return selectTag(requestData);
    }
}
