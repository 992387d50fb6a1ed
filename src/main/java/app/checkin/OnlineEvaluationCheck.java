/*
 * Finds a user whose email or name equals the given user name, ignoring case, and whose stored
 * Password equals the SHA-256 hex of the given password. The query is first narrowed by
 * SamlProvider.restrict.
 */
package app.checkin;

import org.hibernate.criterion.Restrictions;
import org.orm.PersistentException;

import app.account.EditionUpgrades;
import app.saml.SamlProvider;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;

public class OnlineEvaluationCheck {
	public VPUser authenticate(String userName, String computerName, String cloneName, String password, String authToken,
			boolean localOnly) throws PersistentException {
		VPUserCriteria criteria = new VPUserCriteria();
		SamlProvider.restrict(criteria);
		criteria.createInfoCriteria().add(Restrictions.or(Restrictions.eq("email", userName).ignoreCase(), Restrictions.eq("name", userName).ignoreCase()));
		criteria.add(Restrictions.eq("Password", EditionUpgrades.encryptPassword(password)));
		// At most one row is fetched, so a name matching several users still yields a single user;
		// no match gives null.
		return (VPUser) criteria.setMaxResults(1).uniqueResult();
	}
}
