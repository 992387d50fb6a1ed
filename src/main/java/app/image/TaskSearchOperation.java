/*
 * Runs task queries for the current org. find is the shared query builder that milestone and tag
 * listings also use: it appends the caller's where clause, picks an order and binds named
 * parameters. search turns optional filter arguments into clauses taken from FILTERS and builds
 * one parameter array for them.
 */
package app.image;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Query;
import org.orm.PersistentException;

import app.cloud.CloudContext;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.SearchTaskDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;
import com.vp.vpserver.client.model.task.result.SimpleListResult;
import com.vp.vpserver.server.model.TmTask;

public class TaskSearchOperation {
	/**
	 * Indexed by sortBy: 0 is priority, 1 subject, 2 due date, and 3 newest id first, with ties
	 * broken by id.
	 */
	private static final String[] ORDER = { "t.priority, t.Id", "t.subject, t.Id", "t.dueDate, t.Id", "t.Id desc" };

	private static final String[] FILTERS = { " and (lower(t.subject) like :word or lower(t.description) like :word)",
			" and t.Id in (select u.Id from TmTask u join u.ORM_Tags g where g.Id in (:tags))", " and t.assigneeId in (:members)",
			" and t.projectId in (:projects)", " and t.milestoneId in (:milestones)", " and t.dueDate <= :due", " and t.dueDate >= :from",
			" and t.dueDate <= :to" };

	public TaskSearchOperation(ClientRefreshHash refreshHash) {
	}

	static List<TmTask> find(String where, Integer sortBy, Object... params) throws PersistentException {
		Query query = TaskOperation.session().createQuery("select t from TmTask t where t.orgId = :org" + where + " order by "
				+ ORDER[sortBy == null || sortBy < 0 || sortBy >= ORDER.length ? 0 : sortBy]);
		query.setInteger("org", CloudContext.getCurrentOrgId());
		// params alternate name and value. Collections are bound as lists and null values are
		// skipped, so a clause naming a parameter may only be added when its value is non-null.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] instanceof Collection) {
				query.setParameterList((String) params[i], (Collection) params[i + 1]);
			} else if (params[i + 1] != null) {
				query.setParameter((String) params[i], params[i + 1]);
			}
		}
		return query.list();
	}

	private static List<Integer> ids(int[] ids) {
		// Null or empty id arrays become null, which turns that filter off.
		return ids == null || ids.length == 0 ? null : Arrays.stream(ids).boxed().collect(Collectors.toList());
	}

	public RequestResult search(String word, int[] tagIds, int[] memberIds, int[] projectIds, int[] milestoneIds, Boolean showClosed,
			Integer withinDueDays, Long periodFrom, Long periodTo, Integer sortBy) throws PersistentException {
		// Pairs follow the order of FILTERS, and the value at 2i+1 decides whether FILTERS[i] is
		// added. A word "Foo" becomes "%foo%". withinDueDays 3 gives now plus 259200000 ms, and
		// the long literal keeps the product from overflowing int.
		Object[] params = { "word", word == null || word.isEmpty() ? null : "%" + word.toLowerCase() + "%", "tags", ids(tagIds), "members",
				ids(memberIds), "projects", ids(projectIds), "milestones", ids(milestoneIds), "due",
				withinDueDays == null ? null : System.currentTimeMillis() + withinDueDays * 86400000L, "from", periodFrom, "to", periodTo };
		// Closed tasks are hidden unless showClosed is exactly TRUE; null also hides them.
		StringBuilder where = new StringBuilder(Boolean.TRUE.equals(showClosed) ? "" : " and t.closed = false");
		for (int i = 0; i < FILTERS.length; i++) {
			if (params[2 * i + 1] != null) {
				where.append(FILTERS[i]);
			}
		}
		SearchTaskDTO[] tasks = find(where.toString(), sortBy, params).stream().map(t -> TaskOperation.taskDto(t, new SearchTaskDTO()))
				.toArray(SearchTaskDTO[]::new);
		return new RequestResult(new SimpleListResult(tasks, tasks.length));
	}
}
