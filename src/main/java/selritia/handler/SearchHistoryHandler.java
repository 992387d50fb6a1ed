/*
 * Returns the client's search histories, converted one for one from SearchHistoryDTO through
 * DtoConverter. If an exception is raised while fetching or converting them, its message is
 * returned instead.
 */
package selritia.handler;

import app.selritia.SearchHistoryService;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKSelritiaListSearchHistoriesResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSearchHistory;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.SearchHistoryDTO;
import common.logging.ErrorLogger;

public class SearchHistoryHandler extends SelriTiaHandler {

    public SearchHistoryHandler(SelriTiaClientRefreshHash hash, String sessionId) {
        super(hash, sessionId);
    }

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {
        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelritiaListSearchHistoriesResultData resultData = new TWKSelritiaListSearchHistoriesResultData();

        // The service gets the client hash and null as its second argument, and only
        // getSearchHistories is used here.
        SearchHistoryService searchHistoryService = new SearchHistoryService(clientHash, null);

        try {
            TWKSearchHistory[] twkHistories;

            // The value is cast to an array without a check. A null value throws on its length and
            // is reported as an error message.
            SearchHistoryDTO[] histories = (SearchHistoryDTO[]) searchHistoryService.getSearchHistories().getValue();
            twkHistories = new TWKSearchHistory[histories.length];
            for (int i = 0; i < twkHistories.length; i++) {
                twkHistories[i] = DtoConverter.convert(histories[i]);
            }

            resultData.setSearchHistories(twkHistories);

        } catch (Exception e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }

        // This is attached after the try, so the result carries either the histories or the error
        // message.
        result.setResultData(resultData);
        return result;
    }

}
