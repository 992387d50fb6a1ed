/*
 * Grants full access exactly when the user holds the manager role; callers share the static
 * instance.
 */
package app.checkin;

import com.vp.vpserver.server.model.VPUser;

public class AccessControl {
	public static final AccessControl instance = new AccessControl();

	public boolean hasFullAccess(VPUser user) {
		return user.getManagerRole();
	}
}
