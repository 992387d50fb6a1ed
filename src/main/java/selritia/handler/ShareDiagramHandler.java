/*
 * Handles a share-diagram request. It passes the project, diagram ids, wireframe state, user ids
 * and note from the request data to ViewerService.share and answers with a result whose data
 * object is attached before the call. Persistence, I/O and mail failures are logged and turned
 * into that data's error message instead of being thrown.
 */
package selritia.handler;

import java.io.IOException;

import javax.mail.MessagingException;

import org.orm.PersistentException;

import app.selritia.ViewerService;
import com.vp.selritia.model.TWKSelriTiaShareDiagramRequestData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import common.logging.ErrorLogger;

public class ShareDiagramHandler extends SelriTiaHandler {

	public ShareDiagramHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		// Request data of any other type throws ClassCastException here, before any result exists.
		TWKSelriTiaShareDiagramRequestData reqData = (TWKSelriTiaShareDiagramRequestData) request.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaResultData resData = new TWKSelritiaResultData();
		result.setResultData(resData);
		try {
			new ViewerService(reqData.getTwProjectId(), clientHash).share(reqData.getTwDiagramIds(), reqData.getWireframeStateId(), reqData.getUserIds(), reqData.getNote());
		} catch (PersistentException | IOException | MessagingException e) {
			ErrorLogger.log(e);
			resData.setErrorMessage(e.getMessage());
		}
		return result;
	}
}
