/*
 * Asks for a refresh of the diagram the client currently shows and returns an empty result in
 * every case. The diagram id is read from the server hash that HashRegistry keeps for the client
 * id. A missing hash or a missing showing diagram yields -1, so nothing is refreshed.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.publisher.model.SelriTiaServerRefreshHash;
import com.vp.vpserver.server.publisher.model.ShowingSelriTiaDiagram;

import app.session.ChangeSource;
import app.selritia.DiagramService;
import app.selritia.HashRegistry;

public class ShowingDiagramHandler extends SelriTiaHandler {

	private ChangeSource session;
	public ShowingDiagramHandler(SelriTiaClientRefreshHash clientHash, 
			ChangeSource session) {
		super(clientHash, session.getClientId());
		this.session = session;
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		SelriTiaServerRefreshHash serverHash = HashRegistry.getInstance().getServerHash(clientHash.getClientId());
		TWKSelritiaResult result = new TWKSelritiaResult();
		result.setResultData(new TWKSelritiaResultData());
		ShowingSelriTiaDiagram diagram = serverHash != null? serverHash.getShowingDiagram(): null;
		int diagId = (diagram != null)? diagram.getDiagramId(): -1;
		// Ids of zero or below count as no diagram, so only a positive id triggers
		// refreshShowingDiagram.
		if (diagId > 0) 
			new DiagramService(session, diagId, clientHash).refreshShowingDiagram();

		return result;
	}

}
