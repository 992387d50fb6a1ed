/*
 * Keeps an in-memory list of commit records, each holding a user's id and name and a project's id
 * and name. remember() appends a record. The two forget methods remove records by ids or by names
 * through one shared matcher. getCommits() returns a snapshot array, or null if nothing was ever
 * remembered.
 */
package app.checkin;

import com.vp.vpserver.server.model.VPUser;

import java.util.ArrayList;
import java.util.List;

import app.commit.CommitRecord;
import app.project.ProjectEntry;
import common.logging.ErrorLogger;

public class CommitMemory{
	/**
	 * Only stored and returned here; remember() adds records whether or not it is set.
	 */
	private boolean remembering;
	private List commits;

	public boolean isRemembering(){
		return remembering;
	}

	public void setRemembering(boolean r){
		this.remembering = r;
	}

	public void remember(VPUser user, ProjectEntry entry){
		// The list is created on first use, which is why the other methods treat null as "no
		// commits".
		if(commits == null){
			commits = new ArrayList();
		}
		
		CommitRecord committed = new CommitRecord(user.getTwId(), user.getInfo().getName(), entry.getId(), entry.getName());
		commits.add(committed);
		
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
				// The null checks here only guard the trace text; the record above has already
				// read both objects.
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
	
	private void removeMatching(String project, String user, boolean byName){
		if(commits == null){
			return;
		}
		// With both filters null nothing is removed, rather than everything.
		if(project == null && user == null){
			return;
		}
		
		// Walking backwards lets remove(i) run without shifting the entries not yet visited.
		for(int i = commits.size() - 1; i >= 0; i--){
			CommitRecord c = (CommitRecord) commits.get(i);
			
			boolean projectMatches = false;
			if(project == null){
				projectMatches = true;
			}
			else{
				String recordProject = byName ? c.getProjectName() : c.getProjectId();
				// A record whose project value is null matches any project filter; the same rule
				// applies to users below.
				if(recordProject == null || project.equals(recordProject)){
					projectMatches = true;
				}
			}
			
			boolean userMatches = false;
			if(user == null){
				userMatches = true;
			}
			else{
				String recordUser = byName ? c.getUserName() : c.getUserId();
				if(recordUser == null || user.equals(recordUser)){
					userMatches = true;
				}
			}

			// For example, forgetCommits("p1", null) removes every record whose project id is "p1"
			// or null, for any user.
			if(projectMatches && userMatches){
				commits.remove(i);
			}
		}
	}
	
	public CommitRecord[] getCommits(){
		if(commits != null){
			// A copy is returned, so callers cannot change the stored list through it.
			return (CommitRecord[]) commits.toArray(new CommitRecord[commits.size()]);
		}
		
		return null;
	}

}
