/*
 * Works on one milestone of the current org: reading it with task counts and a task list, and
 * opening or closing it. Every operation first loads the milestone through milestone(). Task lists
 * come from TaskSearchOperation.find. ProjectMilestoneService also uses OPEN when it creates
 * milestones.
 */
package app.image;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.orm.PersistentException;

import app.cloud.CloudContext;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.MilestoneDTO;
import com.vp.vpserver.client.model.task.MilestoneLookupDTO;
import com.vp.vpserver.client.model.task.TaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.server.model.TmMilestone;
import com.vp.vpserver.server.model.TmTask;

public class MilestoneOperation {
	static final int OPEN = 1;

	static final int CLOSED = 2;

	private final int milestoneId;

	public MilestoneOperation(int milestoneId, String sessionId) {
		this.milestoneId = milestoneId;
	}

	public MilestoneOperation(int milestoneId, ClientRefreshHash refreshHash) {
		this.milestoneId = milestoneId;
	}

	/**
	 * A missing milestone and one belonging to another org raise the same exception.
	 */
	private TmMilestone milestone() throws PersistentException {
		TmMilestone milestone = (TmMilestone) TaskOperation.session().get(TmMilestone.class, milestoneId);
		if (milestone == null || milestone.getOrgId() != CloudContext.getCurrentOrgId()) {
			throw new PersistentException("No milestone " + milestoneId);
		}
		return milestone;
	}

	static MilestoneLookupDTO lookup(TmMilestone milestone) {
		return new MilestoneLookupDTO(milestone.getId(), milestone.getName());
	}

	/**
	 * With withTasks, every task in the milestone, subtasks included, gets closed set to true for
	 * CLOSED and to false otherwise. Only the id and name are returned.
	 */
	private RequestResult changeStatus(int status, boolean withTasks) throws PersistentException {
		TmMilestone milestone = milestone();
		milestone.setStatus(status);
		TaskOperation.session().saveOrUpdate(milestone);
		if (withTasks) {
			for (TmTask task : TaskSearchOperation.find(" and t.milestoneId = :m", null, "m", milestoneId)) {
				task.setClosed(status == CLOSED);
			}
		}
		return new RequestResult(lookup(milestone));
	}

	public RequestResult reopen(boolean reopenTasks) throws PersistentException {
		return changeStatus(OPEN, reopenTasks);
	}

	/**
	 * Closing always cascades to the tasks, whereas reopen does so only when asked.
	 */
	public RequestResult close() throws PersistentException {
		return changeStatus(CLOSED, true);
	}

	public RequestResult getMilestone(Integer sortBy, Object filter, boolean showClosed, boolean withSubTasks) throws PersistentException {
		TmMilestone milestone = milestone();
		// counts[0] receives the number of closed top-level tasks and counts[1] the open ones. A
		// group with no rows stays 0, so 3 closed and none open gives {3, 0}.
		int[] counts = new int[2];
		List<Object[]> rows = TaskOperation.session().createCriteria(TmTask.class).add(Restrictions.eq("orgId", milestone.getOrgId()))
				.add(Restrictions.eq("milestoneId", milestoneId)).add(Restrictions.isNull("parentId"))
				.setProjection(new GroupedCountProjection("closed")).list();
		for (Object[] row : rows) {
			counts[(Boolean) row[0] ? 0 : 1] = (Integer) row[1];
		}
		// The listed tasks include subtasks only when withSubTasks is set and closed tasks only
		// when showClosed is set; the counts above ignore both flags.
		String where = " and t.milestoneId = :m" + (withSubTasks ? "" : " and t.parentId is null") + (showClosed ? "" : " and t.closed = false");
		TaskDTO[] tasks = TaskSearchOperation.find(where, sortBy, "m", milestoneId).stream().map(TaskOperation::taskDto).toArray(TaskDTO[]::new);
		return new RequestResult(new MilestoneDTO(milestone.getId(), milestone.getName(), milestone.getStatus(), milestone.getDescription(),
				counts[0], counts[1], tasks));
	}
}
