/*
 * Builds one checkout entry per committer of a project, grouped by check-in user name. Each entry
 * holds that user's highest revision and latest check-in time, and entries are ordered by
 * ascending revision.
 */
package app.checkin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.orm.PersistentException;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

import lib.model.ReportQuery;

/** A member's checkout is the revision of the member's latest commit, which the member's copy holds. */
public class CheckoutFinder {
	public CheckoutEntry[] find(TWProject project, ReportQuery query) throws PersistentException {
		List rows = VPServerDesignPersistentManager.instance().getSession().createQuery("select r.CheckInUserName, max(r.Revision), max(r.CheckInTime)"
				+ " from TWProjectRevision r where r.project = :project group by r.CheckInUserName order by max(r.Revision)")
				.setEntity("project", project).list();
		// SimpleDateFormat is not thread-safe, so each call builds its own. The result looks like
		// "2020/01/31 14:05".
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		CheckoutEntry[] entries = new CheckoutEntry[rows.size()];
		for (int i = 0; i < entries.length; i++) {
			Object[] row = (Object[]) rows.get(i);
			// Row columns are name, max revision and max time. A user with revisions 3 and 7 gets
			// revision "7" and their latest check-in time.
			entries[i] = new CheckoutEntry(String.valueOf(row[1]), (String) row[0], format.format((Date) row[2]));
		}
		return entries;
	}
}
