/*
 * Runs a task search for the current session and converts the matches into the client task model.
 * searchTasks passes every filter field of the request to TaskSearchOperation: the word, the tag,
 * member, project and milestone ids, the closed flag, the due-day window, the period and the sort
 * order. It then unpacks the SimpleListResult into a total and a list built with
 * DtoConverter.toSearchTask. execute only forwards to searchTasks.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerSearchTasksRequestData;
import com.vp.task.model.TWKTaskManagerSearchTasksResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.SearchTaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.client.model.task.result.SimpleListResult;

import java.util.ArrayList;
import java.util.List;

import org.orm.PersistentException;

import app.image.TaskSearchOperation;
import common.logging.ErrorLogger;

public class SearchTasksHandler extends BaseTaskHandler {
    public SearchTasksHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    public TWKTaskManagerSearchTasksResult searchTasks(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerSearchTasksRequestData rd = (TWKTaskManagerSearchTasksRequestData) requestData;
        TWKTaskManagerSearchTasksResult result = new TWKTaskManagerSearchTasksResult();
        TaskSearchOperation searchOP = new TaskSearchOperation(refreshHash);
        try {
            RequestResult res = searchOP.search(rd.getWord(), rd.getTagIds(), rd.getMemberIds(), rd.getProjectIds(), rd.getMilestoneIds(), rd.getShowClosed(), rd.getWithinDueDays(), rd.getPeriodFrom(), rd.getPeriodTo(), rd.getSortBy());
            SearchTaskDTO[] tasks = null;
            // A null search result leaves the total unset and produces an empty task list.
            if (res != null) {
                // The value is expected to be a SimpleListResult whose list is a SearchTaskDTO
                // array; the total is read from the same object in a separate call.
                tasks = (SearchTaskDTO[]) ((SimpleListResult) res.getValue()).getList();
                result.setTotal(((SimpleListResult) res.getValue()).getTotal());
            }
            // The list is set even when empty, so after a null result or an empty array the caller
            // receives an empty list rather than none.
            List twTasks = new ArrayList<>();
            if (tasks != null) {
                for (SearchTaskDTO task : tasks) {
                    twTasks.add(DtoConverter.toSearchTask(task));
                }
            }
            result.setTasks(twTasks);
        } catch (PersistentException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return result;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return searchTasks(requestData);
    }
}
