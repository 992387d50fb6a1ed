/*
 * Answers project questions for the check-in service: whether a session may open a named project,
 * which projects a user can see, and whether a project with a given name exists. Authorization
 * goes through ProjectRegistry and reports refusals through a one-slot status array. The user
 * listing and the existence check build TWProjectCriteria queries that leave out projects with
 * status 1. The DataAccess passed to the constructor is stored and returned by getManager.
 */
package app.checkin;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectCriteria;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.orm.PersistentException;

import app.project.ProjectEntry;
import app.project.ProjectRegistry;

import common.logging.ErrorLogger;

public class ProjectService {


    /**
     * Same as resolveAuthorizedProject, restricted to non-template projects.
     */
    public ProjectEntry getAuthorizedProject(ChangeItem changeSource, String projectName, String[] status) {
        return resolveAuthorizedProject(changeSource, projectName, status, false);
    }

    /**
     * Returns null with status[0] untouched when changeSource or projectName is null. Every other
     * null result writes a message into status[0], so status needs at least one slot. A user named
     * "Admin" or one with full access skips the assignment check; anyone else needs a direct or
     * group assignment.
     */
    public ProjectEntry resolveAuthorizedProject(ChangeItem changeSource, String projectName, String[] status, boolean isTemplate) {
        if (changeSource != null && projectName != null) {
            try {
                ProjectEntry projectEntry = ProjectRegistry.findProject(projectName, isTemplate);
                if (projectEntry == null) {
                    status[0] = "The project cannot be found on the server.";
                    return null;
                } else {
                    VPUser vpUser = ProjectRegistry.findUser(changeSource.getSessionId());
                    if (vpUser == null) {
                        status[0] = "Invalid session.";
                        return null;
                    } else {
                        if (!"Admin".equals(vpUser.getInfo().getName()) && !AccessControl.instance.hasFullAccess(vpUser)) {
                            if (!projectEntry.isAssignedUser(vpUser.getTwId()) && !projectEntry.isAssignedThroughGroup(vpUser.getTwId())) {
                                status[0] = "You are not assigned to this project.";
                                return null;
                            } else {
                                return projectEntry;
                            }
                        } else {
                            return projectEntry;
                        }
                    }
                }
            } catch (PersistentException e) {
                ErrorLogger.log(e);
                // The message is the exception's toString.
                status[0] = "" + e;
                return null;
            }
        } else {
            return null;
        }
    }

    public TWProject[] listUserProjects(VPUser user, Integer projectFolderId) throws PersistentException {
        TWProject[] result;
        // Returns null, rather than an empty array, for a null or inactive user.
        if(user != null && user.getInfo().getActive())
        {
            ArrayList projects = new ArrayList();
            TWProjectCriteria criteria = new TWProjectCriteria();
            criteria.Deleted.eq(false);
            // Projects with status 1 are left out of the direct query and the group query below.
            criteria.status.ne((short) 1);
            // A null folder id selects only projects outside any folder, and any id other than -1
            // selects that folder alone.
            if(projectFolderId == null)
            {
                criteria.projectFolderId.isNull();
            }
            else
            {
                // -1 means no folder restriction
                if(projectFolderId.intValue() != -1)
                {
                    criteria.projectFolderId.eq(projectFolderId);
                }
            }

            // Direct assignments: projects linked to the user's TwId through the user-project
            // relation.
            criteria.createVPUser_TWProjectCriteria().createVPUserCriteria().TwId.eq(user.getTwId());
            TWProject[] projectArray = criteria.listTWProject();
            if(projectArray != null && projectArray.length > 0)
            {
                projects.addAll(Arrays.asList(projectArray));
            }
            VPUserGroup[] groupArray = user.groups.toArray();
            if(groupArray.length > 0)
            {
                ArrayList groupIds = new ArrayList();

                for(int i = 0; i < groupArray.length; ++i) {
                    // Deleted groups are skipped, so a user whose groups are all deleted gets only
                    // directly assigned projects.
                    if(!groupArray[i].getDeleted()) {
                        groupIds.add(Integer.valueOf(groupArray[i].getId()));
                    }
                }

                if(!groupIds.isEmpty()) {
                    TWProjectCriteria groupCriteria = new TWProjectCriteria();
                    groupCriteria.Deleted.eq(false);
                    groupCriteria.status.ne((short) 1);
                    if(projectFolderId == null)
                    {
                        groupCriteria.projectFolderId.isNull();
                    }
                    else
                    {
                        if(projectFolderId.intValue() != -1)
                        {
                            groupCriteria.projectFolderId.eq(projectFolderId);
                        }
                    }
                    // The group query repeats the same deleted, status and folder filters, then
                    // matches any of the collected group ids.
                    groupCriteria.createVPUserGroup_TWProjectCriteria().createVPUserGroupCriteria().Id.in((Integer[])groupIds.toArray(new Integer[groupIds.size()]));
                    TWProject[] groupProjectArray = groupCriteria.listTWProject();
                    if(groupProjectArray != null && groupProjectArray.length > 0) {
                        // Group results are merged after the direct ones, skipping any TwId
                        // already present. For example, direct A, B and group B, C give A, B, C.
                        HashSet twIdSet = new HashSet();
                        int projectCount = projects.size();

                        for(int index = 0; index < projectCount; ++index) {
                            twIdSet.add(((TWProject)projects.get(index)).getTwId());
                        }

                        int groupProjectCount = groupProjectArray.length;

                        for(int groupIndex = 0; groupIndex < groupProjectCount; ++groupIndex) {
                            TWProject project = groupProjectArray[groupIndex];
                            if(!twIdSet.contains(project.getTwId()))
                            {
                                twIdSet.add(project.getTwId());
                                projects.add(project);
                            }
                        }
                    }
                }
            }

            result = (TWProject[])projects.toArray(new TWProject[projects.size()]);
        }
        else
        {
            result = null;
        }

        return result;
    }

        private    DataAccess manager          = null;

        public DataAccess getManager() {
                return manager;
        }

        public ProjectService(DataAccess manager) {
                this.manager = manager;
        }

        public TWProject[] listAllProjects() throws PersistentException
        {
                // No restriction is added, so deleted projects and those with status 1 are
                // included.
                return new TWProjectCriteria().listTWProject();

        }

        public boolean projectExists(String projectName) throws PersistentException
        {
                TWProjectCriteria criteria = new TWProjectCriteria();

                // A match on either Name or DisplayName counts. Status 1 is left out, but deleted
                // projects are not filtered, and the row count is read as a Number.
                criteria.add(Restrictions.or(Restrictions.eq("Name", projectName),Restrictions.eq("DisplayName", projectName)));
                criteria.status.ne((short) 1);
                criteria.setProjection( Projections.rowCount() );

                Number count = (Number)criteria.uniqueResult();

                return count.intValue() > 0;
        }
    
}
