/*
 * Holds the member entries of a list result, stored and returned as the same array.
 */
package lib.model;

public class MemberListResult {
	private final MemberInfo[] members;

	public MemberListResult(MemberInfo[] members) {
		this.members = members;
	}

	public MemberInfo[] getMembers() {
		return members;
	}
}
