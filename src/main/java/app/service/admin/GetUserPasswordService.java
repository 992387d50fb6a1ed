/*
 * Looks up the stored password and Google id of the active user with a given email and returns
 * both in a getUserPasswordResult element. Users with a pending invite are excluded. Lookup errors
 * are logged, and the response is still built, with both values left unset.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class GetUserPasswordService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request,
			HttpServletResponse response, ServiceRequest serviceRequest)
			throws HandlerException {
		// parse request
		String email = serviceRequest.getRoot().getText("email");

		// find user
		String password = null;
		String googleId = null;
		try {
			// The email must belong to an active info row, and the user must have accepted an
			// invite or never been invited.
			String hql = "from "+VPUser.class.getName()+
					" where (inviteCode is null or AcceptInviteAt is not null) and info.Id"+
					" in (select Id from "+VPUserInfo.class.getName()+
					" where email = :email and active = true)";
			List users = VPServerDesignPersistentManager.instance().getSession().createQuery(hql).setString("email", email).list();
			// If several users match, only the first in list order is used, and the rest are
			// ignored.
			if(users.size() > 0) {
				VPUser user = (VPUser)users.get(0);
				password = user.getPassword();
				googleId = user.getInfo().getGoogleId();
			}
		} catch(Throwable e) {
			ErrorLogger.error(e);
			ErrorLogger.warn("Fail on get user password: "+email);
		}

		// build response
		ServiceResponse serviceResponse = new ServiceResponse();
		try {
			ServiceRequest result = serviceResponse.createResponse();
			XmlElement responseElement = result.addElement("getUserPasswordResult");
			// The third argument is passed as true for both values, which stay null when no user
			// matched or the query failed.
			responseElement.setOptional("password", password, true);
			responseElement.setOptional("googleId", googleId, true);
			return result;
		} finally {
			serviceResponse.close();
		}
	}

}
