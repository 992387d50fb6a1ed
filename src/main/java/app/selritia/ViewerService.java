package app.selritia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.selritia.AuthorLookupDTO;
import com.vp.vpserver.client.model.selritia.DiagramSummaryDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramCriteria;
import com.vp.vpserver.server.model.TWPublishSharedDiagram;
import com.vp.vpserver.server.model.TWPublishSharedDiagramCriteria;
import com.vp.vpserver.server.model.VPUser;

/** The users a project's (or branch's) published diagrams are shared with, and the diagrams shared with the current user. */
public class ViewerService {
	private final String projectId;

	private final SelriTiaClientRefreshHash hash;

	public ViewerService(String projectId, SelriTiaClientRefreshHash hash) {
		this.projectId = projectId;
		this.hash = hash;
	}

	public AuthorLookupDTO[] listViewers(String diagramId, String wireframeStateId) throws PersistentException {
		Map<Integer, AuthorLookupDTO> viewers = new LinkedHashMap<Integer, AuthorLookupDTO>();
		for (TWPublishSharedDiagram share : shares(diagramId, wireframeStateId, 0)) {
			VPUser user = share.getSharedTo().getUser();
			viewers.putIfAbsent(user.getInfo().getUserInfoId(), new AuthorLookupDTO(user.getInfo().getUserInfoId(), user.getInfo().getName(),
					user.getInfo().getEmail(), share.getSharedTo().isAccepted()));
		}
		return viewers.values().toArray(new AuthorLookupDTO[viewers.size()]);
	}

	public List listViewerDiagrams(int viewerId, String diagramId, String wireframeStateId) throws PersistentException {
		List<DiagramSummaryDTO> diagrams = new ArrayList<DiagramSummaryDTO>();
		for (TWPublishSharedDiagram share : shares(diagramId, wireframeStateId, viewerId)) {
			diagrams.add(summary(share.getPublishDiagram()));
		}
		return diagrams;
	}

	public SelriTiaRequestResult getSharedDiagrams() throws PersistentException {
		List<TWPublishDiagram> shared = DashboardService.session()
				.createQuery("select distinct s.publishDiagram from TWPublishSharedDiagram s where s.sharedTo.user.Id = :user")
				.setInteger("user", DashboardService.userId(hash)).list();
		DiagramSummaryDTO[] summaries = new DiagramSummaryDTO[shared.size()];
		for (int i = 0; i < summaries.length; i++) {
			summaries[i] = summary(shared.get(i));
		}
		return new SelriTiaRequestResult(summaries);
	}

	private TWPublishSharedDiagram[] shares(String diagramId, String wireframeStateId, int viewerId) throws PersistentException {
		TWProject project = TWProjectDAO.loadByTwId(projectId);
		TWBranch branch = project == null ? TWBranchDAO.loadByTwId(projectId) : null;
		TWPublishSharedDiagramCriteria criteria = new TWPublishSharedDiagramCriteria();
		TWPublishDiagramCriteria diagram = criteria.createPublishDiagramCriteria();
		if (branch != null) {
			diagram.branchId.eq(branch.getId());
		} else {
			diagram.projectId.eq(project == null ? -1 : project.getId());
		}
		if (diagramId != null) {
			diagram.vpId.eq(diagramId);
			if (wireframeStateId != null) {
				diagram.vpWireframeStateId.eq(wireframeStateId);
			} else {
				diagram.vpWireframeStateId.isNull();
			}
		}
		if (viewerId > 0) {
			criteria.createSharedToCriteria().createUserCriteria().createInfoCriteria().userInfoId.eq(viewerId);
		}
		return criteria.listTWPublishSharedDiagram();
	}

	private static DiagramSummaryDTO summary(TWPublishDiagram diagram) {
		boolean trunk = diagram.getBranch() == null;
		return new DiagramSummaryDTO(diagram.getDiagramId(), diagram.getName(), trunk ? diagram.getProject().getTwId() : diagram.getBranch().getTwId(),
				diagram.getVpId(), diagram.getVpWireframeStateId(), trunk);
	}
}
