/*
 * Decides whether a user may make another check-in today. Users who cannot be found, the "admin"
 * account and users whose decoded license edition is above 2 are always allowed. Everyone else may
 * have fewer than five counted check-ins since midnight UTC+8, and a database error is logged and
 * also allows the check-in.
 */
package app.checkin;

import com.vp.vpserver.server.model.TWProjectRevisionCriteria;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserDAO;

import java.util.Date;

import org.hibernate.criterion.Projections;
import org.orm.PersistentException;

import app.session.ChangeSource;
import common.logging.ErrorLogger;

public class CheckInQuota {

	public static boolean isUnderDailyLimit(ChangeSource cs) {
		try {
			VPUser user = VPUserDAO.loadByTwId(cs.getUserId());
			// An unknown user id is never limited.
			if (user == null) {
				return true;
			}

			boolean licensed = false;
			if (user.getInfo().getEmail().equalsIgnoreCase("admin")) {
				licensed = true;
			} else {
				String key = user.getLicense();
				if (key != null) {
					DesktopLicense dl = new LicenseCodec().decode(user.getInfo()
							.getEmail(), key);
					if (dl != null) {
						// An undecodable license leaves licensed false, so that user falls through
						// to the daily count.
						licensed = dl.getEdition() > 2;
					}
				}
			}

			if (licensed) {
				return true;
			}

			TWProjectRevisionCriteria crt = new TWProjectRevisionCriteria();

			crt.CheckInUserName.eq(user.getInfo().getEmail());

			// start of the current day in UTC+8
			long date = System.currentTimeMillis() + 8 * 3600 * 1000L;
			// Shifting to UTC+8, flooring to a whole day and shifting back gives that zone's
			// midnight: at 20:00 UTC the shifted time is 04:00 next day, floored to 00:00, minus
			// eight hours is 16:00 UTC today.
			crt.CheckInTime.ge(new Date(date - date % (3600 * 24 * 1000) - 8 * 3600 * 1000));
			// Rows with revision 1 or lower are left out of the count.
			crt.Revision.gt(1);
			crt.setProjection(Projections.rowCount());
			Object o = crt.uniqueResult();

			if (o instanceof Number) {

				 int QUOTA_LIMIT  = 5;

				// Five counted check-ins today give 5 < 5, which is false and blocks the next one.
				return ((Number) o).intValue() < QUOTA_LIMIT;
			}

			return true;
		} catch (PersistentException e) {
			ErrorLogger.logException(e);
		}

		return true;
	}

}
