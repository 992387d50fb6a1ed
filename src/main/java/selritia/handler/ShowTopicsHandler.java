/*
 * Lists the client's topics through a DiagramService built without a diagram id, passing along the
 * latest topic reply time the client sent. Each returned summary DTO is converted for the
 * response. Every exception is caught, logged and turned into an error message. The result data is
 * attached after the try, so it is present in both outcomes.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaShowTopicsRequestData;
import com.vp.selritia.model.TWKSelritiaShowTopicsResultData;
import com.vp.selritia.model.TWKTopicSummary;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.TopicSummaryDTO;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;

import app.session.ChangeSource;
import app.selritia.DiagramService;
import app.task.handlers.DtoConverter;
import common.logging.ErrorLogger;

public class ShowTopicsHandler extends SelriTiaHandler {
	private ChangeSource session;
	
	public ShowTopicsHandler(SelriTiaClientRefreshHash clientHash, ChangeSource session) {
		super(clientHash, session.getClientId());
		this.session = session;
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaShowTopicsRequestData reqData =
				(TWKSelritiaShowTopicsRequestData)request.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaShowTopicsResultData resData = new TWKSelritiaShowTopicsResultData();
		
		DiagramService diagramService = new DiagramService(session, clientHash);

		try {
			// The client's latest-reply timestamp is handed to getTopics unchanged.
			SelriTiaRequestResult res = diagramService.getTopics(reqData.getLatestTopicReplyAt());
			TopicSummaryDTO[] summaries = (TopicSummaryDTO[]) res.getValue();
			// The output array has the same length as the input, so topics[i] always corresponds
			// to summaries[i].
			TWKTopicSummary[] topics = new TWKTopicSummary[summaries.length];
			for (int i = 0; i < topics.length; ++i) {
				topics[i] = DtoConverter.toTopicSummary(summaries[i]);
			}
			resData.setTopics(topics);
		} catch (Exception e) {
    		ErrorLogger.logException(e);		
    		resData.setErrorMessage(e.getMessage());
    	}
		result.setResultData(resData);
		
		return result;
	}

}
