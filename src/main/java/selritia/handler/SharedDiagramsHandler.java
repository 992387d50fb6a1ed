/*
 * Lists the diagrams shared with the client as converted summaries. ViewerService, built without a
 * project id, returns the shared diagram DTOs, and each one becomes a TWKDiagramSummary through
 * DtoConverter. Exceptions are logged and their message is set on the result data.
 */
package selritia.handler;

import app.selritia.ViewerService;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKDiagramSummary;
import com.vp.selritia.model.TWKSelritiaListSharedDiagramsRequestData;
import com.vp.selritia.model.TWKSelritiaListSharedDiagramsResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.DiagramSummaryDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import org.orm.PersistentException;
import common.logging.ErrorLogger;

public class SharedDiagramsHandler extends SelriTiaHandler {

    public SharedDiagramsHandler(SelriTiaClientRefreshHash hash, String sessionId) {
        super(hash, sessionId);
    }

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {
        // The request data is cast but not read any further.
        TWKSelritiaListSharedDiagramsRequestData requestData = (TWKSelritiaListSharedDiagramsRequestData) request
                .getRequestData();
        TWKSelritiaResult result = new TWKSelritiaResult();

        // constructed with a null project id
        ViewerService viewerService = new ViewerService(null, clientHash);

        TWKSelritiaListSharedDiagramsResultData resultData = new TWKSelritiaListSharedDiagramsResultData();
        // The result data is attached before the try, so either catch's error message is returned
        // with it.
        result.setResultData(resultData);

        try {
            SelriTiaRequestResult listResult = viewerService.getSharedDiagrams();
            DiagramSummaryDTO[] summaryDtos = (DiagramSummaryDTO[]) listResult.getValue();
            // A null value is treated as no shared diagrams, giving an empty array rather than an
            // exception.
            int len = summaryDtos != null ? summaryDtos.length : 0;
            TWKDiagramSummary[] summaries = new TWKDiagramSummary[len];
            for (int i = 0; i < summaries.length; i++) {
                summaries[i] = DtoConverter.convert(summaryDtos[i]);
            }
            resultData.setDiagramsSummary(summaries);

        } catch (PersistentException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());

        } catch (Exception e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        return result;
    }

}
