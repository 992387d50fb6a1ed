/*
 * Opens a diagram for the client and returns it in converted form. The diagram id, project,
 * diagram, wireframe state and trunk flag all come from the request. One DiagramService instance
 * first has openDiagram called on it and then loadDiagram. Service and authorization exceptions
 * from loading are logged and reported as the error message.
 */
package selritia.handler;

import app.selritia.DiagramService;
import app.selritia.DiagramServiceException;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKSelritiaOpenDiagramRequestData;
import com.vp.selritia.model.TWKSelritiaOpenDiagramResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.DiagramDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.client.rpc.AuthorizationException;
import app.session.ChangeSource;
import common.logging.ErrorLogger;

public class OpenDiagramHandler extends SelriTiaHandler {

    private ChangeSource session;

    @Override
    public TWKSelritiaResult handle(TWKSelritiaRequest request) {
        TWKSelritiaOpenDiagramRequestData requestData = (TWKSelritiaOpenDiagramRequestData) request.getRequestData();

        DiagramService diagramService;
        int diagramId = requestData.getDiagramId();
        diagramService = new DiagramService(session, diagramId, clientHash);
        // openDiagram runs before the try, so anything it throws leaves handle instead of becoming
        // an error message.
        diagramService.openDiagram(requestData.getProjectTwId(), requestData.getDiagramTwId(), requestData.getWireframeStateID(),
                requestData.getIsTrunk());

        TWKSelritiaResult result = new TWKSelritiaResult();
        TWKSelritiaOpenDiagramResultData resultData = new TWKSelritiaOpenDiagramResultData();
        result.setResultData(resultData);

        try {
            SelriTiaRequestResult loadDiagramResult = diagramService
                    .loadDiagram(requestData.getLatestTopicReplyAt());
            DiagramDTO dto = (DiagramDTO) loadDiagramResult.getValue();
            // A null DTO leaves the diagram unset without an error message, so the client gets an
            // empty result.
            if (dto != null) {
                resultData.setDiagram(DtoConverter.convert(dto));
            }

        } catch (DiagramServiceException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        } catch (AuthorizationException e) {
            ErrorLogger.log(e);
            resultData.setErrorMessage(e.getMessage());
        }
        return result;
    }

    public OpenDiagramHandler(SelriTiaClientRefreshHash hash, ChangeSource session) {
        super(hash, session.getSessionId());
        this.session = session;
    }

}
