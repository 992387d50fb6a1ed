/*
 * Copies a client refresh hash between the server client model and the task-manager model, field
 * by field, in both directions. Both static methods create a new object and copy the same
 * seventeen fields: the client id, the user info id and fifteen hash values. The two methods
 * mirror each other, so a field added to one and not to the other would be dropped on a round
 * trip.
 */
package app.task.handlers;

import com.vp.task.model.TWKClientRefreshHash;
import com.vp.vpserver.client.model.task.ClientRefreshHash;

/**
 * Holds only static methods and no state, so it needs no instance.
 */
public class RefreshHashConverter
{

  /**
   * Builds a new TWKClientRefreshHash from the server-side object; dto must be non-null, since its
   * getters are called directly.
   */
  public static TWKClientRefreshHash toTwkRefreshHash(ClientRefreshHash dto)
  {
    TWKClientRefreshHash ret = new TWKClientRefreshHash();
    ret.setClientId(dto.getClientId());
    ret.setUserInfoId(dto.getUserInfoId());
    ret.setTagHash(dto.getTagHash());
    ret.setTagsHash(dto.getTagsHash());
    ret.setTagTasksHash(dto.getTagTasksHash());
    ret.setMilestoneTasksHash(dto.getMilestoneTasksHash());
    ret.setProjectsHash(dto.getProjectsHash());
    ret.setProjectTasksHash(dto.getProjectTasksHash());
    ret.setMilestoneHash(dto.getMilestoneHash());
    ret.setMilestonesHash(dto.getMilestonesHash());
    ret.setMyTasksHash(dto.getMyTasksHash());
    ret.setInboxHash(dto.getInboxHash());
    ret.setTaskHash(dto.getTaskHash());
    ret.setTaskLogsHash(dto.getTaskLogsHash());
    ret.setSubTasksHash(dto.getSubTasksHash());
    ret.setTaskAttachmentsHash(dto.getTaskAttachmentsHash());
    ret.setMembersHash(dto.getMembersHash());

    // The returned object is new, so the caller can change it without touching the dto's own
    // fields.
    return ret;
  }

  /**
   * Builds a new ClientRefreshHash from the task-manager copy and mirrors toTwkRefreshHash field
   * for field; the argument must be non-null.
   */
  public static ClientRefreshHash toRefreshHash(TWKClientRefreshHash requestRefreshHash)
  {
    ClientRefreshHash ret = new ClientRefreshHash();
    ret.setClientId(requestRefreshHash.getClientId());
    ret.setUserInfoId(requestRefreshHash.getUserInfoId());
    ret.setTagHash(requestRefreshHash.getTagHash());
    ret.setTagsHash(requestRefreshHash.getTagsHash());
    ret.setTagTasksHash(requestRefreshHash.getTagTasksHash());
    ret.setMilestoneTasksHash(requestRefreshHash.getMilestoneTasksHash());
    ret.setProjectsHash(requestRefreshHash.getProjectsHash());
    ret.setProjectTasksHash(requestRefreshHash.getProjectTasksHash());
    ret.setMilestoneHash(requestRefreshHash.getMilestoneHash());
    ret.setMilestonesHash(requestRefreshHash.getMilestonesHash());
    ret.setMyTasksHash(requestRefreshHash.getMyTasksHash());
    ret.setInboxHash(requestRefreshHash.getInboxHash());
    ret.setTaskHash(requestRefreshHash.getTaskHash());
    ret.setTaskLogsHash(requestRefreshHash.getTaskLogsHash());
    ret.setSubTasksHash(requestRefreshHash.getSubTasksHash());
    ret.setTaskAttachmentsHash(requestRefreshHash.getTaskAttachmentsHash());
    ret.setMembersHash(requestRefreshHash.getMembersHash());

    // A round trip through both methods gives back the same seventeen values that went in.
    return ret;
  }

}
