package app.checkin;

import app.checkin.ChangeItem;
import core.scm.CheckinInfo;
import core.scm.CommitStatus;
import core.scm.UpdateResult;
import common.logging.ErrorLogger;

/**
 * Runs one checkin item through update, commit and finish phases, one phase per runStep call; only
 * prepareCommit and requestFinish change the phase.
 */
public class CheckinTask extends CheckinStep {

	private static final int STATE_NONE = 0;
	private static final int STATE_UPDATE = 1;
	private static final int STATE_COMMIT = 2;
	private static final int STATE_FINISH = 3;

	private int state = STATE_NONE;
	private CheckinService service;
	private DataAccess dataAccess;
	private ChangeItem item;
	private CheckinInfo info;
	private UpdateResult result;
	private CommitStatus status;
	private ReportSettings descriptor;

	public CheckinTask(CheckinService service, ChangeItem item,
			DataAccess dataAccess, CheckinInfo info) {
		// A new task always starts in the update phase, so STATE_NONE is never seen here.
		this.state = STATE_UPDATE;
		this.service = service;
		this.item = item;
		this.dataAccess = dataAccess;
		this.info = info;
	}

	/**
	 * Check for a valid result.
	 *
	 * @return True if a valid result exists.
	 */
	public boolean hasResult() {
		return result != null && result.isValid();
	}

	/**
	 * Get the result.
	 *
	 * @return The result.
	 */
	public UpdateResult getResult() {
		return result;
	}

	/**
	 * Get the display name.
	 *
	 * @return The display name
	 */
	public String getDisplayName() {
		return item.getDisplayName();
	}

	/**
	 * Get the path.
	 *
	 * @return The path.
	 */
	public String getPath() {
		return item.getPath();
	}

	/**
	 * Get the label.
	 *
	 * @return The label.
	 */
	public String getLabel() {
		return info.getLabel();
	}

	@Override
	public void runStep() {
		// runStep never advances the state, so calling it again repeats the current phase.
		if (state ==STATE_UPDATE) {
			update(this.service);
		} else if (state == STATE_COMMIT) {
			commit(this.service);
		} else if (state == STATE_FINISH) {
			load(this.service);
		}
	}
	/**
	 * Load the item.
	 * @param service The checkin service.
	 */
	private void load(CheckinService service) {
		this.result = service.load(info);
	}
	/**
	 * Update the item.
	 * @param service The checkin service.
	 */
	private void update(CheckinService service) {
		ChangeItem item = this.item;
		DataAccess dataAccess = this.dataAccess;
		// The item must be a ChangeEntry, or the cast throws before the service is called.
		String name = ((ChangeEntry) item).getKey();

		ErrorLogger.log("\n== Before update for " + name + "==\n");
		UpdateResult result = service.update(item, dataAccess, info);
		this.result = result;
		service.recordResult(result, item.getKey());
		ErrorLogger.log("\n ==After update for " + name + "==\n");

	}
	/**
	 * Commit the item.
	 * @param service The checkin service.
	 */
	private void commit(CheckinService service) {
		ChangeItem item = this.item;
		DataAccess dataAccess = this.dataAccess;
		String name = ((ChangeEntry) item).getKey();
		// When the service refuses, only a status holding the error message is stored; neither
		// commit nor endCommit runs.
		if (service.canCommit(this) == false) {
			CommitStatus status = new CommitStatus();
			status
					.setMessage(


							"Fatal error occurred in committing the checkin.");
			this.status = status;
		} else {

			ErrorLogger.log("\n== Before commit checkin for " + name + "==\n");
			this.status = service.commit(item, dataAccess, descriptor);
			ErrorLogger.log("\n== After commit checkin for " + name + "==\n");
			service.endCommit();

		}

	}

	/**
	 * Prepare the item for commit
	 *
	 * @param service
	 *            The checkin service
	 * @param item
	 *            The change item.
	 * @param dataAccess
	 *            The data access
	 * @param descriptor
	 *            The checkin descriptor
	 * @return True if the item matches the current one and the commit was prepared
	 */
	public boolean prepareCommit(CheckinService service, ChangeItem item,
			DataAccess dataAccess, ReportSettings descriptor) {
		boolean canCommit = false;
		ChangeEntry oldItem = (ChangeEntry) this.item;
		String oldName = oldItem == null ? null : oldItem.getDisplayName();
		String newName = ((ChangeEntry) item).getDisplayName();
		// Only a matching, non-null display name switches to the commit phase; otherwise service,
		// item, dataAccess and descriptor stay unchanged.
		if (oldName != null && oldName.equals(newName)) {
			this.state = STATE_COMMIT;
			this.service = service;
			this.item = item;
			this.dataAccess = dataAccess;
			this.descriptor = descriptor;
			canCommit = true;

		}

		// Cleared on both paths, so getStatus returns null until the next commit step runs.
		this.status = null;
		return canCommit;
	}
	/**
	 * Get the commit status.
	 *
	 * @return The status.
	 */
	public CommitStatus getStatus() {
		return status;
	}


	/**
	 * Request a finish.
	 */
	public void requestFinish() {
		this.state = STATE_FINISH;
	}

	/**
	 * Forget the commits recorded for this item.
	 */
	public void releaseItem() {
		String userName = null;

		// Without a descriptor, commits are forgotten with a null user name.
		if (descriptor != null) {
			userName = this.descriptor.getTitle();
		}
		dataAccess.getCommitMemory().forgetCommitsByName(
		                item.getPath(), userName);

	}

}
