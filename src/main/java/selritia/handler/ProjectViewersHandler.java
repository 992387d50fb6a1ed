/*
 * Lists a project's viewers for a diagram and wireframe state, each with the diagram summaries
 * listed for that viewer. ViewerService, built from the project id and client hash, supplies the
 * viewers and then the summaries for each viewer. Any exception is logged and its message is set
 * on the result data.
 */
package selritia.handler;

import app.selritia.ViewerService;
import app.task.handlers.DtoConverter;
import com.vp.selritia.model.TWKDiagramSummary;
import com.vp.selritia.model.TWKSelriTiaListProjectViewersResultData;
import com.vp.selritia.model.TWKSelriTiaViewer;
import com.vp.selritia.model.TWKSelritiaListProjectViewersRequestData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.AuthorLookupDTO;
import com.vp.vpserver.client.model.selritia.DiagramSummaryDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import java.util.List;
import org.orm.PersistentException;
import app.session.ChangeSource;
import common.logging.ErrorLogger;

public class ProjectViewersHandler extends SelriTiaHandler {

	private ChangeSource session;

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaListProjectViewersRequestData requestData = (TWKSelritiaListProjectViewersRequestData) request
				.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelriTiaListProjectViewersResultData resultData = new TWKSelriTiaListProjectViewersResultData();
		// The result data is attached before the try, so the error message set in either catch is
		// returned with it.
		result.setResultData(resultData);
		ViewerService viewerService = new ViewerService(requestData.getProjectId(), clientHash);
		try {
			AuthorLookupDTO[] lookups = viewerService.listViewers(requestData.getDiagramId(),
					requestData.getWireframeStateId());
			// There is one viewer per lookup, in order. Each viewer costs a further
			// listViewerDiagrams call, so 3 viewers mean 1 + 3 service calls.
			TWKSelriTiaViewer[] viewers = new TWKSelriTiaViewer[lookups.length];
			for (int i = 0; i < viewers.length; i++) {
				viewers[i] = new TWKSelriTiaViewer();
				viewers[i].setId(lookups[i].getId());
				viewers[i].setName(lookups[i].getName());
				viewers[i].setEmail(lookups[i].getEmail());
				viewers[i].setAccepted(lookups[i].isAccepted());
				// The list is untyped, so each entry is cast to DiagramSummaryDTO before
				// conversion.
				List summaryDtos = viewerService.listViewerDiagrams(viewers[i].getId(),
						requestData.getDiagramId(), requestData.getWireframeStateId());
				TWKDiagramSummary[] summaries = new TWKDiagramSummary[summaryDtos.size()];
				for (int j = 0; j < summaryDtos.size(); j++) {
					summaries[j] = DtoConverter.convert((DiagramSummaryDTO) summaryDtos.get(j));
				}
				viewers[i].setDiagramSummaries(summaries);
			}
			// Viewers are set only after every viewer is filled in. A failure partway through
			// leaves them unset, and only the error message is returned.
			resultData.setViewers(viewers);
		} catch (PersistentException e) {
			ErrorLogger.log(e);
			resultData.setErrorMessage(e.getMessage());
		} catch (Exception e) {
			ErrorLogger.log(e);
			resultData.setErrorMessage(e.getMessage());
		}
		return result;
	}

	public ProjectViewersHandler(SelriTiaClientRefreshHash hash, ChangeSource session) {
		super(hash, session.getSessionId());
		this.session = session;
	}

}
