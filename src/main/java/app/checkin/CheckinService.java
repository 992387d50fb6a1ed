/*
 * Runs one check-in through a fixed order of calls. The constructor arms a timeout on a shared
 * daemon timer that hands a "timeout" event to CheckinActionListener. canCommit then takes a
 * per-project lock in the shared CommitMemory, and commit stores the archive as the next
 * revision's zip and writes its revision row. endCommit releases the lock, and the static
 * committed queues the notifications on a single mail thread once the caller has stored the
 * commit.
 */
package app.checkin;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;

import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWProjectRevision;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;

import app.cloud.CloudContext;
import app.cloud.NamedThreadFactory;
import app.commit.CommitRecord;
import app.config.AppConfig;
import app.project.ProjectEntry;
import app.selritia.DiagramService;
import app.session.ChangeSource;
import common.logging.ErrorLogger;
import core.scm.CheckinInfo;
import core.scm.CommitStatus;
import core.scm.UpdateResult;

/** One check-in of a project by a session's user; it is cancelled when it outlasts checkin.timeout.seconds. */
public class CheckinService {
	/**
	 * One daemon timer thread serves the timeouts of all check-ins, so these tasks run one after
	 * another, and the thread does not keep the JVM alive.
	 */
	private static final Timer timer = new Timer("checkin-timeout", true);
	/**
	 * A single worker thread, so mail jobs run one at a time in the order they were submitted.
	 */
	static final ExecutorService mailer = Executors.newSingleThreadExecutor(new NamedThreadFactory("checkin-mail"));

	private final ChangeSource session;
	private final VPUser user;
	private final ProjectEntry project;
	private final File archive;
	private final TimerTask timeout;
	/**
	 * Written by cancel and by commit and read by load and canCommit, possibly from different
	 * threads; volatile makes each write visible to other threads.
	 */
	private volatile boolean cancelled;
	/**
	 * True only after canCommit has registered this check-in in CommitMemory. Reads and writes
	 * happen under the memory's monitor, so endCommit forgets only what this instance added.
	 */
	private boolean locked;

	public CheckinService(ChangeSource session, VPUser user, ProjectEntry project, File archive) {
		this.session = session;
		this.user = user;
		this.project = project;
		this.archive = archive;
		final CheckinActionListener listener = new CheckinActionListener(this);
		timeout = new TimerTask() {
			public void run() {
				listener.actionPerformed(new ActionEvent(CheckinService.this, ActionEvent.ACTION_PERFORMED, "timeout"));
			}
		};
		// Delay in milliseconds: the default of 600 seconds gives 600000 ms. A non-numeric setting
		// makes the constructor throw NumberFormatException.
		timer.schedule(timeout, Long.parseLong(AppConfig.getInstance().get("checkin.timeout.seconds", "600")) * 1000L);
	}

	/**
	 * Ignores the item and the data access; the result depends only on the stored revisions and
	 * the cancel flag.
	 */
	public UpdateResult update(ChangeItem item, DataAccess da, CheckinInfo info) {
		return load(info);
	}

	public UpdateResult load(CheckinInfo info) {
		try {
			// Reports the highest stored revision together with whether this check-in is still
			// live.
			return new UpdateResult(latestRevision(), !cancelled);
		} catch (PersistentException e) {
			ErrorLogger.log(e);
			// On a database failure the result is revision 0 and false.
			return new UpdateResult(0, false);
		}
	}

	public void recordResult(UpdateResult result, String key) {
		ErrorLogger.trace("Updated " + key + " to revision " + result.getRevision());
	}

	public boolean canCommit(CheckinTask task) {
		// Refuses once the check-in is cancelled, or when CheckInQuota.isUnderDailyLimit returns
		// false for the session.
		if (cancelled || !CheckInQuota.isUnderDailyLimit(session)) {
			return false;
		}
		// Each DataAccess returns the same static CommitMemory. Locking on it serializes this
		// check across all check-ins.
		CommitMemory memory = new DataAccess().getCommitMemory();
		synchronized (memory) {
			CommitRecord[] commits = memory.getCommits();
			// A null commit list is treated as empty.
			for (int i = 0; commits != null && i < commits.length; i++) {
				// Any remembered commit on the same project blocks this one, whoever made it.
				if (project.getId().equals(commits[i].getProjectId())) {
					return false;
				}
			}
			// Records the lock only while the memory is remembering. DataAccess switches
			// remembering on when its class loads.
			if (memory.isRemembering()) {
				memory.remember(user, project);
				locked = true;
			}
		}
		return true;
	}

	public CommitStatus commit(ChangeItem item, DataAccess da, ReportSettings descriptor) {
		CommitStatus status = new CommitStatus();
		try {
			// The next revision is the highest stored one plus one: no rows gives 1, and a latest
			// of 7 gives 8.
			int revision = latestRevision() + 1;
			File target = new File(project.getProject().getProjectDir(), revision + ".zip");
			// Creates the project directory if needed; the result is ignored, and a failure shows
			// up in the copy below.
			target.getParentFile().mkdirs();
			Files.copy(archive.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Once the timer is cancelled it cannot fire; when it has already fired, this check-in is cancelled.
			cancelled |= !timeout.cancel();
			// When cancelled, the copied zip is removed and success is never set.
			if (cancelled) {
				target.delete();
				status.setMessage("Fatal error occurred in committing the checkin.");
				return status;
			}
			// Publishing happens before the revision row is saved, so an IOException here leaves
			// no row behind.
			DiagramService.publish(project.getProject(), archive);
			TWProjectRevision row = new TWProjectRevision();
			row.setProject(project.getProject());
			row.setRevision(revision);
			row.setCheckInUserName(user.getInfo().getEmail());
			row.setCheckInTime(new Date());
			row.setRemarks(descriptor.getSubject());
			// The row joins the caller's current session and transaction; committing it is the
			// caller's job.
			VPServerDesignPersistentManager.instance().getSession().saveOrUpdate(row);
			status.setSuccess(true);
			status.setRevision(revision);
			status.setMessage("Revision " + revision + " committed.");
		} catch (IOException | PersistentException e) {
			ErrorLogger.log(e);
			status.setMessage(String.valueOf(e));
		}
		return status;
	}

	/**
	 * Cancelling an already cancelled or already fired timer task is harmless, so this can run in
	 * a finally block.
	 */
	public void endCommit() {
		timeout.cancel();
		CommitMemory memory = new DataAccess().getCommitMemory();
		synchronized (memory) {
			if (locked) {
				// Forgets by project id and the committer's TwId, then clears the flag so a second
				// call does nothing.
				memory.forgetCommits(project.getId(), user.getTwId());
				locked = false;
			}
		}
	}

	/**
	 * Only sets the flag; commit checks it again after cancelling the timer.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * max over no rows is null, which maps to revision 0.
	 */
	private int latestRevision() throws PersistentException {
		Number latest = (Number) VPServerDesignPersistentManager.instance().getSession()
				.createQuery("select max(r.Revision) from TWProjectRevision r where r.project = :project")
				.setEntity("project", project.getProject()).uniqueResult();
		return latest == null ? 0 : latest.intValue();
	}

	/** Runs after a good commit has been stored: mails the change summary to the project's watchers and the commit notice to the followers of its changed published diagrams, and saves their "followed" notices. */
	public static void committed(TWProject project, int revision, VPUser committer) {
		// The org id lives in a ThreadLocal that the mail thread does not see, so it is captured
		// here and set again inside the job. Only ids and the file are captured; the project is
		// reloaded by TwId on the worker's own session.
		final int orgId = CloudContext.getCurrentOrgId();
		final String projectId = project.getTwId();
		final File changeFile = new File(project.getProjectDir(), revision + ".zip");
		final int userInfoId = committer.getInfo().getUserInfoId();
		mailer.execute(() -> {
			CloudContext.setOrgId(orgId);
			try {
				// The job runs in its own transaction, which is committed only when both
				// notification steps succeed.
				PersistentTransaction tx = VPServerDesignPersistentManager.instance().getSession().beginTransaction();
				new ChangeNotifier().sendChangeSummary(TWProjectDAO.loadByTwId(projectId), changeFile, revision, userInfoId);
				DiagramService.committed(TWProjectDAO.loadByTwId(projectId), changeFile, userInfoId);
				tx.commit();
			} catch (PersistentException | IOException | MessagingException | RuntimeException e) {
				ErrorLogger.log(e);
			} finally {
				// Closes the worker's session and clears the thread-local ids, so the next job on
				// this reused thread starts clean.
				PersistentSession.closeCurrent();
				CloudContext.clear();
			}
		});
	}
}
