/*
 * Returns the topic summaries attached to one model element on the diagram the client is currently
 * showing. The showing diagram comes from the server hash that HashRegistry keeps for the client
 * id. A DiagramService bound to that diagram fetches the summaries, and each DTO is converted for
 * the response. A missing diagram or a DiagramServiceException becomes an error message in the
 * result data rather than an exception.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaSelectDiagramElementRequestData;
import com.vp.selritia.model.TWKSelriTiaSelectDiagramElementResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKTopicSummary;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.TopicSummaryDTO;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.server.publisher.model.SelriTiaServerRefreshHash;
import com.vp.vpserver.server.publisher.model.ShowingSelriTiaDiagram;

import app.session.ChangeSource;
import app.selritia.DiagramService;
import app.selritia.DiagramServiceException;
import app.selritia.HashRegistry;
import app.task.handlers.DtoConverter;
import common.logging.ErrorLogger;

public class SelectDiagramElementHandler extends SelriTiaHandler {
	/**
	 * Kept for building the DiagramService; the base receives its client id as the session id.
	 */
	private ChangeSource session;

	public SelectDiagramElementHandler(SelriTiaClientRefreshHash clientHash, ChangeSource session) {
		super(clientHash, session.getClientId());
		this.session = session;
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelriTiaSelectDiagramElementRequestData reqData =
				(TWKSelriTiaSelectDiagramElementRequestData)request.getRequestData();

		SelriTiaServerRefreshHash serverHash = HashRegistry.getInstance().getServerHash(clientHash.getClientId());
		ShowingSelriTiaDiagram diagram = serverHash.getShowingDiagram();
		TWKSelritiaResult result = new TWKSelritiaResult();

		TWKSelriTiaSelectDiagramElementResultData resData =
				new TWKSelriTiaSelectDiagramElementResultData();
		result.setResultData(resData);
		// Without a showing diagram there is nothing to query, so the org, user and model ids are
		// logged and an error is returned instead of topics.
		if (diagram == null) {
			ErrorLogger.logMessage(
					"Missing showing diagram. org=" + serverHash.getOrgId() + "; user=" + clientHash.getUserInfoId() + "; model=" + reqData.getModelId());
			resData.setErrorMessage("The diagram is not available.");
			return result;
		}

		DiagramService diagramService = new DiagramService(session, diagram.getDiagramId(), clientHash);

		try {
			SelriTiaRequestResult res = diagramService.getTopicSummaries(diagram, reqData.getModelId());
			TopicSummaryDTO[] summaries = (TopicSummaryDTO[]) res.getValue();
			// A null value leaves topicSummaries unset, not an empty array, so the response
			// carries no list at all in that case.
			if (summaries != null) {
				TWKTopicSummary[] results = new TWKTopicSummary[summaries.length];
				for (int i = 0; i < results.length; ++i) {
					results[i] = DtoConverter.toTopicSummary(summaries[i]);
				}
				resData.setTopicSummaries(results);
			}
		} catch (DiagramServiceException e) {
    		ErrorLogger.logException(e);
    		resData.setErrorMessage(e.getMessage());
    	}

		return result;
	}

}
