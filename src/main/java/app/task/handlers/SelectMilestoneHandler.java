/*
 * Loads one milestone by id and copies it, with its tasks, into a TWKMilestone for the client.
 * selectMilestone builds a MilestoneOperation for the requested id and fetches the MilestoneDTO
 * with the requested sort order. It copies the id, name, status, description and the closed and
 * non-closed task counts field by field, then converts each task with DtoConverter.toTask.
 * Failures are logged and their message is placed in the result; execute only forwards here.
 */
package app.task.handlers;

import com.vp.task.model.TWKMilestone;
import com.vp.task.model.TWKTask;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.task.model.TWKTaskManagerSelectMilestoneRequestData;
import com.vp.task.model.TWKTaskManagerSelectMilestoneResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.MilestoneDTO;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import java.util.ArrayList;
import java.util.List;

import org.orm.PersistentException;

import app.image.MilestoneOperation;
import common.logging.ErrorLogger;

public class SelectMilestoneHandler extends BaseTaskHandler {
    public SelectMilestoneHandler(ClientRefreshHash refreshHash, String sessionKey) {
        super(refreshHash, sessionKey);
    }

    public TWKTaskManagerSelectMilestoneResult selectMilestone(TWKTaskManagerRequestData requestData) {
        TWKTaskManagerSelectMilestoneRequestData rd = (TWKTaskManagerSelectMilestoneRequestData) requestData;
        int milestoneId = rd.getMilestoneId();
        TWKTaskManagerSelectMilestoneResult result = new TWKTaskManagerSelectMilestoneResult();
        MilestoneOperation milestOP = new MilestoneOperation(milestoneId, refreshHash);
        try {
            // Any exception from this fetch, from the cast or from the copying below is caught at
            // the end, so the result then holds no milestone and carries the exception message.
            RequestResult res = milestOP.getMilestone(rd.getSortBy(), null, false, false);
            MilestoneDTO milestone = (MilestoneDTO) res.getValue();
            TWKMilestone twMilestone = new TWKMilestone();
            twMilestone.setId(milestone.getId());
            twMilestone.setName(milestone.getName());
            twMilestone.setStatus(milestone.getStatus());
            twMilestone.setDescription(milestone.getDescription());
            twMilestone.setTotalClosedTasks(milestone.getTotalClosedTasks());
            twMilestone.setTotalNonClosedTasks(milestone.getTotalNonClosedTasks());
            List<TWKTask> twTasks = new ArrayList<TWKTask>();
            for (TaskDTO dto : milestone.getTasks()) {
                twTasks.add(DtoConverter.toTask(dto));
            }
            twMilestone.setTasks(twTasks);
            // The milestone is attached only after every task has converted, so a conversion
            // failure never leaves a partly filled milestone in the result.
            result.setMilestone(twMilestone);
        } catch (PersistentException e) {
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        } catch (Exception e) {
            result.setErrorMessage(e.getMessage());
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    public TWKTaskManagerResult execute(TWKTaskManagerRequestData requestData) {
        return selectMilestone(requestData);
    }
}
