/*
 * Carries the users to notify about a reply; the list is null until assigned.
 */
package server.publish;

import java.util.ArrayList;

import com.vp.vpserver.server.model.VPUser;

public class ReplyInfo {
	public ArrayList<VPUser> notifyUsers;
}
