/*
 * Handles a reply to an existing topic. It passes the topic id, the converted content, the upload
 * id and the user ids to notify to DiagramService.reply. Unlike posting, the service is built
 * without a diagram id. As with posting, a DiagramServiceException is logged and its message
 * returned in the result data rather than thrown.
 */
package selritia.handler;

import app.selritia.DiagramService;
import app.selritia.DiagramServiceException;
import app.session.ChangeSource;
import com.vp.selritia.model.TWKSelritiaReplyTopicRequestData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import common.logging.ErrorLogger;

public class ReplyTopicHandler extends SelriTiaHandler {

	private ChangeSource session;

	public ReplyTopicHandler(SelriTiaClientRefreshHash hash, ChangeSource session) {
		super(hash, session.getSessionId());
		this.session = session;
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		// The cast requires the request data to be reply-topic data, as the dispatcher supplies
		// for the ReplyTopic type.
		TWKSelritiaReplyTopicRequestData reqData = (TWKSelritiaReplyTopicRequestData) request.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaResultData resData = new TWKSelritiaResultData();
		result.setResultData(resData);
		try {
			new DiagramService(session, clientHash).reply(reqData.getTopicId(), TopicContentConverter.toTopicContentDTO(reqData.getContent()),
					reqData.getUploadId(), reqData.getNotifyUserIds());
		} catch (DiagramServiceException e) {
			ErrorLogger.log(e);
			resData.setErrorMessage(e.getMessage());
		}
		return result;
	}
}
