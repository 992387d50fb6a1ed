/*
 * Upserts directory users by email. Each entry from the sync context is looked up with a query
 * narrowed by SamlProvider.restrict; when none matches, a new user with a fresh info id and TwId
 * is built. In both cases the name and directory DN are then overwritten and the user is saved.
 */
package app.account;

import org.orm.PersistentException;

import app.saml.SamlProvider;
import com.vp.vpserver.dsconnector.request.SyncContext;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;
import com.vp.vpserver.server.model.VPUserDAO;
import com.vp.vpserver.server.model.VPUserInfo;
import common.ids.IdGenerator;
import common.util.IdFactory;

public class UserImporter {
	public static VPUser[] importUsers(SyncContext sync, boolean removeUnlisted, boolean withGroups) throws PersistentException {
		SyncContext.DirectoryUser[] entries = sync.getUsers();
		VPUser[] users = new VPUser[entries.length];
		// The returned array runs parallel to the sync entries, so users[i] always belongs to
		// entries[i].
		for (int i = 0; i < entries.length; i++) {
			VPUserCriteria criteria = new VPUserCriteria();
			SamlProvider.restrict(criteria);
			criteria.createInfoCriteria().email.eq(entries[i].getEmail());
			VPUser user = criteria.uniqueVPUser();
			if (user == null) {
				VPUserInfo info = new VPUserInfo();
				info.setEmail(entries[i].getEmail());
				info.setUserInfoId(IdGenerator.getInstance().nextId());
				user = new VPUser();
				user.setInfo(info);
				user.setTwId(IdFactory.generate());
			}
			// Name and DN are refreshed on every import, for matched users as well as new ones.
			user.getInfo().setName(entries[i].getName());
			user.setLdapDN(entries[i].getDn());
			VPUserDAO.save(user);
			users[i] = user;
		}
		return users;
	}
}
