/*
 * Returns the detail of the diagram currently shown to the client, converted through DtoConverter.
 * The diagram is found in HashRegistry by client id, and the request itself is not read. A
 * DiagramServiceException is logged and its message becomes the result's error message.
 */
package selritia.handler;

import app.selritia.DiagramService;
import app.selritia.DiagramServiceException;
import app.selritia.HashRegistry;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKSelriTiaOpenDiagramDetailResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.DiagramDetailDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.publisher.model.SelriTiaServerRefreshHash;
import app.session.ChangeSource;
import common.logging.ErrorLogger;

public class OpenDiagramDetailHandler extends SelriTiaHandler {

    /**
     * This is kept from the constructor and handed to the DiagramService built on each request.
     */
    private ChangeSource session;

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {

        // uses the diagram currently shown to this client
        SelriTiaServerRefreshHash refreshHash = HashRegistry.instance().forClient(clientHash.getClientId());
        // The diagram id comes from the registry, not the request. With no showing diagram the id
        // is -1, which no diagram has, so the service answers an error message.
        DiagramService diagramService = new DiagramService(session, refreshHash.getShowingDiagram() == null ? -1
                : refreshHash.getShowingDiagram().getDiagramId(), clientHash);

        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelriTiaOpenDiagramDetailResultData resultData = new TWKSelriTiaOpenDiagramDetailResultData();
        // The result data is attached before the try, so an error message set in the catch is
        // returned with it.
        result.setResultData(resultData);

        try {
            // The request result's value is cast to DiagramDetailDTO without a check.
            DiagramDetailDTO diagramDetailDTO = (DiagramDetailDTO) diagramService.getDiagramDetail().getValue();
            resultData.setDiagramDetail(DtoConverter.convert(diagramDetailDTO));
        } catch (DiagramServiceException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        return result;
    }

    /**
     * The whole session is kept, not only its id, because DiagramService takes the session itself.
     */
    public OpenDiagramDetailHandler(SelriTiaClientRefreshHash hash, ChangeSource session) {
        super(hash, session.getSessionId());
        this.session = session;
    }

}
