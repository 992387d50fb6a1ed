/*
 * Immutable member entry with an id, a display name and rights; the rights array is returned as
 * the same object it was built with.
 */
package lib.model;

import com.vp.vpserver.server.jsp.UserRightInfo;

public class MemberInfo {
	private final String id;
	private final String name;
	private final UserRightInfo[] rights;

	public MemberInfo(String id, String name, UserRightInfo[] rights) {
		this.id = id;
		this.name = name;
		this.rights = rights;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public UserRightInfo[] getRights() {
		return rights;
	}
}
