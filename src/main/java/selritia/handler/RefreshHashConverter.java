/*
 * Copies refresh-hash state field by field between the client-side model and the TWK model,
 * carrying the client and user ids plus the members, projects, diagrams, topics, replies and inbox
 * hashes. The two static methods mirror each other, hold no state and always return a new object.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

public class RefreshHashConverter {

	/**
	 * A null argument fails at the first getter, because nothing is checked before the copy.
	 */
	public static TWKSelriTiaClientRefreshHash toTwkHash(SelriTiaClientRefreshHash hash) {
		TWKSelriTiaClientRefreshHash result = new TWKSelriTiaClientRefreshHash();
		result.setClientId(hash.getClientId());
		result.setUserInfoId(hash.getUserInfoId());
		result.setMembersHash(hash.getMembersHash());
		result.setProjectsHash(hash.getProjectsHash());
		result.setDiagramsHash(hash.getDiagramsHash());
		result.setTopicsHash(hash.getTopicsHash());
		result.setRepliesHash(hash.getRepliesHash());
		result.setInboxHash(hash.getInboxHash());
		
		return result;
	}

	public static SelriTiaClientRefreshHash fromTwkHash(TWKSelriTiaClientRefreshHash hash) {
		SelriTiaClientRefreshHash result = new SelriTiaClientRefreshHash();
		result.setClientId(hash.getClientId());
		result.setUserInfoId(hash.getUserInfoId());
		result.setMembersHash(hash.getMembersHash());
		result.setProjectsHash(hash.getProjectsHash());
		result.setDiagramsHash(hash.getDiagramsHash());
		result.setTopicsHash(hash.getTopicsHash());
		result.setRepliesHash(hash.getRepliesHash());
		result.setInboxHash(hash.getInboxHash());
		
		return result;
	}

}
