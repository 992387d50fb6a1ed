/*
 * Recomputes an epic card's status from its non-deleted user stories and saves the card only when
 * the status changes. Stories are fetched as (status, sprint id) pairs. A story counts as done
 * when its status id is one of the project's read-only story statuses, and as assigned when it has
 * a sprint. Returns true only when a save happened; a null epic or a missing project gives false
 * without saving.
 */
package app.scrum.render;

import com.vp.vpserver.server.model.ScCard;
import com.vp.vpserver.server.model.ScCardDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.UxUserStoryCriteria;
import com.vp.vpserver.server.model.UxUserStoryStatusCriteria;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.Projections;
import org.orm.PersistentException;

import common.logging.ErrorLogger;

public class EpicStatusUpdater {
	public static boolean updateStatus(ScCard epic) throws PersistentException {
		if (epic == null) {
			return false;
		}
		
		UxUserStoryCriteria criteria = new UxUserStoryCriteria();
		criteria.deleted.eq(false);
		criteria.epicId.eq(epic.getORMID());
		// The projection order fixes the row layout read below: column 0 is the status and column
		// 1 the sprint id.
		criteria.setProjection(Projections.projectionList()
				.add(Projections.property("status"))
				.add(Projections.property("sprint.Id")));
		
		// determine status:
		// 0 = to do/in backlog
		// 1 = in progress/planned
		// 2 = complete/done
		Integer status = null;
		List<?> rows = criteria.list();
		if (rows.isEmpty()) {
			// no stories as children: status is to-do
			status = 0;
		}
		else {
			TWProject project = TWProjectDAO.loadByProjectId(epic.getProjectId());
			if (project == null) {
				ErrorLogger.error("Project #" + epic.getProjectId() + " not found.");
				return false;
			}
			
			Set<Integer> doneStatusIds = new HashSet<>();
			UxUserStoryStatusCriteria statusCriteria = new UxUserStoryStatusCriteria();
			statusCriteria.twProjectId.eq(project.getTwId());
			statusCriteria.readOnly.eq(true);
			statusCriteria.setProjection(Projections.property("statusId"));
			for(Number statusId : (List<Number>) (List) statusCriteria.list()) {
				doneStatusIds.add(statusId.intValue());
			}
			
			// Example: rows (done) then (to do, no sprint) give 2 and then 1. Two done rows stay
			// 2. Any row that has a sprint but is not done gives 1, and once 1 is set no later row
			// changes it.
			for (Object row : rows) {
				Object[] columns = (Object[]) row;
				int storyStatus = ((Number) columns[0]).intValue();
				boolean storyAssigned = columns[1] != null;
				
				// A done story sets 2 only when no earlier row has set a status; after a to-do row it
				// makes the epic in progress.
				if (doneStatusIds.contains(storyStatus)) {
					if (status == null) {
						status = 2;
					}
					else if (status == 0) {
						status = 1;
					}
				}
				else if (storyAssigned) {
					status = 1;
				}
				else {
					if (status == null) {
						status = 0;
					}
					else if (status == 2) {
						status = 1;
					}
				}
			}
		}
		
		// Every branch sets status on the first row, and empty results set 0, so status is
		// non-null here.
		if (status.intValue() != epic.getStatus()) {
			epic.setStatus(status);
			epic.setModifiedAt(System.currentTimeMillis());
			ScCardDAO.save(epic);
			return true;
		}
		
		return false;
	}
}
