/*
 * Returns the detail of one shape on the diagram currently shown to the client. The diagram comes
 * from the client's entry in HashRegistry, and the shape comes from the request's model id.
 * DiagramService fetches the shape detail and DtoConverter turns it into the result. A
 * DiagramServiceException is logged and reported as the error message.
 */
package selritia.handler;

import app.selritia.DiagramService;
import app.selritia.DiagramServiceException;
import app.selritia.HashRegistry;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKSelriTiaOpenDiagramElementDetailRequestData;
import com.vp.selritia.model.TWKSelriTiaOpenDiagramElementDetailResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.ShapeDetailDTO;
import com.vp.vpserver.server.publisher.model.SelriTiaServerRefreshHash;
import app.session.ChangeSource;
import common.logging.ErrorLogger;

public class OpenDiagramElementDetailHandler extends SelriTiaHandler {

    /**
     * This is passed with the diagram id into the DiagramService built on each request.
     */
    private ChangeSource session;

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {

        // Only the model id is read from this request data.
        TWKSelriTiaOpenDiagramElementDetailRequestData requestData = (TWKSelriTiaOpenDiagramElementDetailRequestData)
                request.getRequestData();

        // uses the diagram currently shown to this client
        SelriTiaServerRefreshHash refreshHash = HashRegistry.instance().forClient(clientHash.getClientId());
        // With no showing diagram the id is -1, which no diagram has, so the service answers an
        // error message.
        DiagramService diagramService = new DiagramService(session, refreshHash.getShowingDiagram() == null ? -1
                : refreshHash.getShowingDiagram().getDiagramId(), clientHash);

        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelriTiaOpenDiagramElementDetailResultData resultData = new TWKSelriTiaOpenDiagramElementDetailResultData();
        // The result data is attached before the try, so the error message set on failure travels
        // with it.
        result.setResultData(resultData);

        try {
            // The value returned for the model id is cast to ShapeDetailDTO without a check.
            ShapeDetailDTO detailDTO = (ShapeDetailDTO) diagramService.getShapeDetail(requestData.getModelId())
                    .getValue();
            resultData.setShapeDetail(DtoConverter.convert(detailDTO));
        } catch (DiagramServiceException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        return result;
    }

    public OpenDiagramElementDetailHandler(SelriTiaClientRefreshHash hash, ChangeSource session) {
        super(hash, session.getSessionId());
        // The session is kept whole because DiagramService is built from it.
        this.session = session;
    }

}
