package app.selritia;

import java.util.List;
import java.util.Objects;

import org.hibernate.Query;
import org.orm.PersistentException;

import com.google.gson.Gson;

import app.session.ChangeSource;
import com.vp.vpserver.client.model.selritia.DiagramDTO;
import com.vp.vpserver.client.model.selritia.DiagramDetailDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.ShapeDetailDTO;
import com.vp.vpserver.client.model.selritia.TopicSummaryDTO;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.client.rpc.AuthorizationException;
import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramCriteria;
import com.vp.vpserver.server.model.TWTopic;
import com.vp.vpserver.server.publisher.model.ShowingSelriTiaDiagram;
import common.logging.ErrorLogger;

/** A published diagram (clients name it by TWPublishDiagram.diagramId) and its topics, for the members of its project or branch and the users it is shared with. */
public class DiagramService {
	private static final String VISIBLE = " (d.projectId in (select l.tWProjectId from VPUser_TWProject l where l.vPUser.Id = :user)"
			+ " or d.branchId in (select l.tWBranchId from VPUser_TWProject l where l.vPUser.Id = :user)"
			+ " or d.Id in (select s.publishDiagram.Id from TWPublishSharedDiagram s where s.sharedTo.user.Id = :user))";

	private static final String TOPICS = "select t, d.diagramId, (select count(c) from TWTopicContent c where c.replyToTopic = t)"
			+ " from TWTopic t, TWPublishDiagram d where d.Id = t.diagramId and ";

	private final ChangeSource session;

	private int diagramId;

	private final SelriTiaClientRefreshHash hash;

	public DiagramService(ChangeSource session, int diagramId, SelriTiaClientRefreshHash hash) {
		this.session = session;
		this.diagramId = diagramId;
		this.hash = hash;
	}

	public DiagramService(ChangeSource session, SelriTiaClientRefreshHash hash) {
		this(session, 0, hash);
	}

	public void openDiagram(String projectTwId, String diagramTwId, String wireframeStateId, boolean isTrunk) {
		ShowingSelriTiaDiagram showing = null;
		try {
			TWPublishDiagram diagram = diagramTwId == null ? find(diagramId) : find(projectTwId, diagramTwId, wireframeStateId, isTrunk);
			if (diagram != null) {
				diagramId = diagram.getDiagramId();
				showing = canView(diagram) ? new ShowingSelriTiaDiagram(diagramId) : null;
			}
		} catch (PersistentException e) {
			throw new IllegalStateException(e);
		}
		HashRegistry.getInstance().forClient(session.getClientId()).setShowingDiagram(showing);
	}

	public SelriTiaRequestResult loadDiagram(long latestTopicReplyAt) throws DiagramServiceException, AuthorizationException {
		try {
			TWPublishDiagram diagram = find(diagramId);
			if (diagram == null) {
				throw new DiagramServiceException("The diagram is not published.");
			}
			if (!canView(diagram)) {
				throw new AuthorizationException("The diagram is not shared with you.");
			}
			DiagramDTO dto = content(diagram);
			dto.setDiagramId(diagramId);
			dto.setName(diagram.getName());
			dto.setTopics(topics(DashboardService.session().createQuery(TOPICS + "d.Id = :id and t.lastReplyAt > :since order by t.lastReplyAt desc")
					.setInteger("id", diagram.getId()).setLong("since", latestTopicReplyAt)));
			return new SelriTiaRequestResult(dto);
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getDiagramDetail() throws DiagramServiceException {
		try {
			TWPublishDiagram diagram = viewable(diagramId);
			int topics = count("select count(t) from TWTopic t where t.diagramId = :id", diagram);
			int viewers = count("select count(s) from TWPublishSharedDiagram s where s.publishDiagram.Id = :id", diagram);
			return new SelriTiaRequestResult(new DiagramDetailDTO(diagramId, diagram.getName(), content(diagram).getType(),
					diagram.getProject() == null ? null : diagram.getProject().getName(), topics, viewers));
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getShapeDetail(String modelId) throws DiagramServiceException {
		try {
			DiagramDTO content = content(viewable(diagramId));
			for (int i = 0; content.getShapes() != null && i < content.getShapes().length; i++) {
				if (Objects.equals(modelId, content.getShapes()[i].getModelId())) {
					return new SelriTiaRequestResult(content.getShapes()[i]);
				}
			}
			throw new DiagramServiceException("The diagram has no element " + modelId + ".");
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getTopicSummaries(ShowingSelriTiaDiagram showing, String modelId) throws DiagramServiceException {
		try {
			TWPublishDiagram diagram = viewable(showing.getDiagramId());
			return new SelriTiaRequestResult(topics(DashboardService.session().createQuery(TOPICS + "d.Id = :id and t.modelId = :model order by t.lastReplyAt desc")
					.setInteger("id", diagram.getId()).setString("model", modelId)));
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getTopics(long latestTopicReplyAt) throws PersistentException {
		return new SelriTiaRequestResult(topics(DashboardService.session().createQuery(TOPICS + "t.lastReplyAt > :since and" + VISIBLE + " order by t.lastReplyAt desc")
				.setLong("since", latestTopicReplyAt).setInteger("user", DashboardService.userId(hash))));
	}

	public void refreshShowingDiagram() {
		try {
			TWPublishDiagram diagram = find(diagramId);
			if (diagram == null || !canView(diagram)) {
				HashRegistry.getInstance().forClient(session.getClientId()).setShowingDiagram(null);
			}
		} catch (PersistentException e) {
			ErrorLogger.log(e);
		}
	}

	private TWPublishDiagram find(int id) throws PersistentException {
		TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
		criteria.diagramId.eq(id);
		return criteria.uniqueTWPublishDiagram();
	}

	private TWPublishDiagram find(String projectTwId, String diagramTwId, String wireframeStateId, boolean isTrunk) throws PersistentException {
		TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
		criteria.vpId.eq(diagramTwId);
		if (wireframeStateId != null) {
			criteria.vpWireframeStateId.eq(wireframeStateId);
		} else {
			criteria.vpWireframeStateId.isNull();
		}
		if (isTrunk) {
			TWProject project = TWProjectDAO.loadByTwId(projectTwId);
			criteria.projectId.eq(project == null ? -1 : project.getId());
		} else {
			TWBranch branch = TWBranchDAO.loadByTwId(projectTwId);
			criteria.branchId.eq(branch == null ? -1 : branch.getId());
		}
		return criteria.uniqueTWPublishDiagram();
	}

	private boolean canView(TWPublishDiagram diagram) throws PersistentException {
		return ((Number) DashboardService.session().createQuery("select count(d) from TWPublishDiagram d where d.Id = :id and" + VISIBLE)
				.setInteger("id", diagram.getId()).setInteger("user", DashboardService.userId(hash)).uniqueResult()).intValue() > 0;
	}

	private TWPublishDiagram viewable(int id) throws PersistentException, DiagramServiceException {
		TWPublishDiagram diagram = find(id);
		if (diagram == null || !canView(diagram)) {
			throw new DiagramServiceException("The diagram is not available.");
		}
		return diagram;
	}

	private static DiagramDTO content(TWPublishDiagram diagram) {
		return new Gson().fromJson(diagram.getContent() == null ? "{}" : diagram.getContent(), DiagramDTO.class);
	}

	private static int count(String hql, TWPublishDiagram diagram) throws PersistentException {
		return ((Number) DashboardService.session().createQuery(hql).setInteger("id", diagram.getId()).uniqueResult()).intValue();
	}

	private static TopicSummaryDTO[] topics(Query query) {
		List<Object[]> rows = query.list();
		TopicSummaryDTO[] topics = new TopicSummaryDTO[rows.size()];
		for (int i = 0; i < topics.length; i++) {
			TWTopic topic = (TWTopic) rows.get(i)[0];
			topics[i] = new TopicSummaryDTO(topic.getTopicId(), (Integer) rows.get(i)[1], topic.getModelId(), topic.getTitle(),
					((Number) rows.get(i)[2]).intValue(), topic.getLastReplyAt());
		}
		return topics;
	}
}
