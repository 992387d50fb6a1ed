/*
 * Sets a new password for the user with a given email, on an admin request. The email and new
 * password come from the XML request body. One bulk HQL update runs inside a transaction, and any
 * error rolls that transaction back. The handler always answers with a ChangeUserPasswordResult
 * element whose success flag shows whether the update committed.
 */
package app.service.admin;

import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Query;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import app.handler.HandlerException;
import app.handler.RequestHandler;

import common.logging.ErrorLogger;
import common.xml.ServiceRequest;
import common.xml.ServiceResponse;
import common.xml.XmlElement;

public class ChangeUserPasswordService implements RequestHandler {

	@Override
	public ServiceRequest handle(HttpServletRequest request,
			HttpServletResponse response, ServiceRequest serviceRequest)
			throws HandlerException {
		// parse request
		XmlElement rootElement = serviceRequest.getRoot();
		String userEmail = rootElement.getText("email");
		String newPassword = rootElement.getText("password");

		// change password
		boolean success = false;
		PersistentTransaction tx = null;
		try {
			PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
			tx = session.beginTransaction();
			// Only users whose linked info row has this email are updated, and only if they have
			// accepted an invite or were never invited. Users with a pending invitation keep their
			// old value.
			String hql = "update "+VPUser.class.getName()+
					" set Password = :password where "+
					"info.Id"+
					" in (select Id from "+VPUserInfo.class.getName()+" where email = :email"+
					")" +
					" and (AcceptInviteAt is not null or inviteCode is null)";
			Query query = session.createQuery(hql);
			query.setString("password", newPassword);
			query.setString("email", userEmail);
			// The affected-row count is not read, so an email that matches nobody still commits
			// and reports success as true.
			query.executeUpdate();
			tx.commit();
			success = true;
		} catch(Throwable e) {
			ErrorLogger.error(e);
			ErrorLogger.warn("Fail on change user password: "+userEmail);
			// tx stays null if getting the session or beginning the transaction failed, so
			// rollback is only tried once a transaction exists.
			if(tx != null) {
				try {
					// A failed rollback is only logged, and success stays false.
					tx.rollback();
				} catch(PersistentException ee) {ErrorLogger.error(ee);}
			}
		}

		// build response
		ServiceResponse serviceResponse = new ServiceResponse();
		try {
			ServiceRequest result = serviceResponse.createResponse();
			XmlElement responseElement = result.addElement("ChangeUserPasswordResult");
			responseElement.setValue("success", success);
			return result;
		} finally {
			// Closing in finally releases the response builder even when building the XML throws.
			serviceResponse.close();
		}
	}

}
