/*
 * Lists non-system users whose info row changed after a given time, for syncing. The result is a
 * Users element with each user's email, optional Google id, organization domain and name,
 * modification time and a deleted flag. One HQL join across users, their info and their
 * organization supplies all fields. A request taking a minute or more logs how long getting the
 * session and running the query took. Any error returns null.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Query;
import org.orm.PersistentSession;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class GetUsersService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request,
			HttpServletResponse response, ServiceRequest serviceRequest)
			throws HandlerException {
		// build response
		ServiceResponse serviceResponse = new ServiceResponse();
		ServiceRequest result = null;
		try {
			long startTime = System.currentTimeMillis();
			// Without modifiedAt the default of -1 is used, so every user with a later
			// modification time is returned.
			long modifiedAt = serviceRequest.getRoot().getLong("modifiedAt", -1);

			result = serviceResponse.parse("<Users/>");
			XmlElement rootElement = result.getRoot();
			// The comparison is strictly greater than, so a caller that passes the last modifiedAt
			// it saw does not receive that user again.
			String hql = "Select info.email, "+
					"info.googleId, "+
					"org.domain, "+
					"org.name, "+
					"info.modifiedAt, "+
					"info.active, "+
					"user.TwActive "+
					"From "+VPUser.class.getName()+" as user inner join user.info as info, "+
					VPOrganization.class.getName()+" as org"+
					" where user.orgId = org.id"+
					" and user.SystemUser = false"+
					" and info.modifiedAt > :modifiedAt";
			PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
			long sessionReadyTime = System.currentTimeMillis();
			Query query = session.createQuery(hql);
			// setLong binds the value as a long parameter, matching the millisecond value read
			// into the report below.
			query.setLong("modifiedAt", modifiedAt);
			for(Iterator i=query.list().iterator(); i.hasNext();) {
				Object[] fields = (Object[])i.next();
				XmlElement userElement = rootElement.addChild("User");
				userElement.setValue("email", (String)fields[0]);
				// The Google id element is written only when the user has a Google id.
				if((String)fields[1] != null)
					userElement.setValue("googleId", (String)fields[1]);
				userElement.setValue("domain", (String)fields[2]);
				userElement.setValue("organization", (String)fields[3]);
				userElement.setValue("modifiedAt", ((Number)fields[4]).longValue());
				// A user counts as deleted when either the info row or the user's TwActive flag is
				// false. For example, active true with TwActive false gives deleted true.
				userElement.setValue("deleted", !((Boolean)fields[5]).booleanValue() ||
						!((Boolean)fields[6]).booleanValue());
			}

			// log slow requests
			long endTime = System.currentTimeMillis();
			// Slow requests are recorded at error level so they show up alongside failures. The
			// timing is split into session acquisition and the query plus building the XML.
			if(endTime - startTime >= 60000L) {
				ErrorLogger.error(String.format("[GetUsersService] Get session: %d, query: %d, modifiedAt: %d",
						sessionReadyTime-startTime, endTime-sessionReadyTime, modifiedAt));
			}
			return result;
		} catch(Throwable e) {
			ErrorLogger.error(e);
			// Any error, such as a null flag column during unboxing, discards the partial list and
			// returns null.
			return null;
		} finally {
			serviceResponse.close();
		}
	}

}
