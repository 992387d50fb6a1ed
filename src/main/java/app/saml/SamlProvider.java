/*
 * Narrows a user query to users with no SAML2 identity provider id; restrict and apply do exactly
 * what filterCriteria does.
 */
package app.saml;

import org.hibernate.criterion.Restrictions;

import com.vp.vpserver.server.model.VPUserCriteria;

public class SamlProvider {
	public static void filterCriteria(VPUserCriteria users) {
		users.add(Restrictions.isNull("saml2IdPId"));
	}

	public static void restrict(VPUserCriteria users) {
		filterCriteria(users);
	}

	public static void apply(VPUserCriteria users) {
		filterCriteria(users);
	}
}
