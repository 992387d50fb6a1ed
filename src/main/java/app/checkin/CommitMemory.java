package app.checkin;

import com.vp.vpserver.server.model.VPUser;

import java.util.ArrayList;
import java.util.List;

import app.commit.CommitRecord;
import app.project.ProjectEntry;
import common.logging.ErrorLogger;

/**
 * In-memory list of commits per user and project, kept until removed by matching.
 */
public class CommitMemory{
	private boolean remembering;
	private List commits;

	public boolean isRemembering(){
		return remembering;
	}

	public void setRemembering(boolean r){
		this.remembering = r;
	}

	/**
	 * The list is created on first use, so getCommits returns null until something has been
	 * remembered.
	 */
	public void remember(VPUser user, ProjectEntry entry){
		if(commits == null){
			commits = new ArrayList();
		}
		
		CommitRecord committed = new CommitRecord(user.getTwId(), user.getInfo().getName(), entry.getId(), entry.getName());
		commits.add(committed);
		
		// Tracing is wrapped so that a logging failure cannot escape after the record has been
		// added.
		try {
			if (ErrorLogger.isTraceEnabled()) {
				String userName = null;
				if (user != null) {
					userName = user.getInfo().getName();
				}
				String entryName = null;
				if (entry != null) {
					entryName = entry.getName();
				}
				ErrorLogger.trace("remember commiting " + userName + " / " + entryName);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
	
	public void forgetCommits(String projId, String user){
		removeMatching(projId, user, false);
	}

	public void forgetCommitsByName(String projName, String user){
		removeMatching(projName, user, true);
	}
	
	/**
	 * A null argument matches every record, and a record with a null id matches any value. Both
	 * arguments null removes nothing, not everything.
	 */
	private void removeMatching(String s1, String s2, boolean byName){
		if(commits == null){
			return;
		}
		if(s1 == null && s2 == null){
			return;
		}
		
		// Walking backwards keeps the indexes that have not been visited yet valid as items are
		// removed.
		for(int i = commits.size() - 1; i >= 0; i--){
			CommitRecord c = (CommitRecord) commits.get(i);
			
			boolean exp1 = false;
			if(s1 == null){
				exp1 = true;
			}
			else{
				String projId = byName ? c.getProjectName() : c.getProjectId();
				if(projId == null || s1.equals(projId)){
					exp1 = true;
				}
			}
			
			boolean exp2 = false;
			if(s2 == null){
				exp2 = true;
			}
			else{
				String user = byName ? c.getUserName() : c.getUserId();
				if(user == null || s2.equals(user)){
					exp2 = true;
				}
			}

			if(exp1 && exp2){
				commits.remove(i);
			}
		}
	}
	
	/**
	 * Returns null, not an empty array, when nothing was ever remembered.
	 */
	public CommitRecord[] getCommits(){
		if(commits != null){
			return (CommitRecord[]) commits.toArray(new CommitRecord[commits.size()]);
		}
		
		return null;
	}

}
