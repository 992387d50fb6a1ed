/*
 * Runs a search through SearchHistoryService with the text the client sent and returns the
 * matching topics plus a flag saying whether more results exist. Each topic DTO is converted for
 * the response. Any exception is logged and reported as the error message. The result data is
 * attached after the try in both cases.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaSearchRequestData;
import com.vp.selritia.model.TWKSelritiaSearchResultData;
import com.vp.selritia.model.TWKSearchTopicResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.SearchResultDTO;
import com.vp.vpserver.client.model.selritia.SearchTopicResultDTO;

import app.selritia.SearchHistoryService;
import app.task.handlers.DtoConverter;
import common.logging.ErrorLogger;

public class TopicSearchHandler extends SelriTiaHandler {

	public TopicSearchHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaSearchRequestData reqData = (TWKSelritiaSearchRequestData)request.getRequestData();
		TWKSelritiaSearchResultData resData = new TWKSelritiaSearchResultData();
		
		SearchHistoryService searchHistoryService = new SearchHistoryService(clientHash, null);
		try {
			SearchResultDTO searchResult = (SearchResultDTO) searchHistoryService.search(reqData.getPhase()).getValue();
			SearchTopicResultDTO[] topics = searchResult.getTopics();
			// A null topics array counts as zero matches. The response then carries an empty array
			// rather than null, and hasMore is still copied from the search result.
			int count = topics == null? 0: topics.length;
			TWKSearchTopicResult[] topicResults = new TWKSearchTopicResult[count];
			for (int i = 0; i < count; ++i) {
				topicResults[i] = DtoConverter.toSearchTopicResult(searchResult.getTopics()[i]);
			}
			resData.setTopics(topicResults);			
			resData.setHasMore(searchResult.isHasMore());
			
		} catch (Exception e) {
    		ErrorLogger.logException(e);		
    		resData.setErrorMessage(e.getMessage());
    	}
		result.setResultData(resData);
		return result;
	}

}
