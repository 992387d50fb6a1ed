/*
 * Manages sharing of one project's or branch's published diagrams with other users. The
 * constructor's id is first looked up as a project twId and, only if none is found, as a branch
 * twId. restrict scopes criteria to that project or branch and optionally to one diagram and
 * wireframe state. listViewers and listViewerDiagrams read existing shares through shares,
 * getSharedDiagrams lists what is shared with the current user, and share creates viewer records,
 * share rows, notices, watches, hash refreshes, mails and storage accounting.
 */
package app.selritia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.orm.PersistentException;

import app.cloud.CloudContext;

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
import com.vp.vpserver.server.model.TWPublisherViewer;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;
import common.util.IdFactory;
import util.time.Duration;

/** The users a project's (or branch's) published diagrams are shared with, and the diagrams shared with the current user. */
public class ViewerService {
	/**
	 * twId of either a project or a branch; restrict decides which.
	 */
	private final String projectId;

	/**
	 * Identifies the current user for getSharedDiagrams and as sender in share.
	 */
	private final SelriTiaClientRefreshHash hash;

	public ViewerService(String projectId, SelriTiaClientRefreshHash hash) {
		this.projectId = projectId;
		this.hash = hash;
	}

	public AuthorLookupDTO[] listViewers(String diagramId, String wireframeStateId) throws PersistentException {
		// Keyed by user info id so each user appears once even with shares on several diagrams;
		// insertion order is kept and the first share's accepted flag wins.
		Map<Integer, AuthorLookupDTO> viewers = new LinkedHashMap<Integer, AuthorLookupDTO>();
		// viewerId 0 means no viewer filter.
		for (TWPublishSharedDiagram share : shares(diagramId, wireframeStateId, 0)) {
			VPUser user = share.getSharedTo().getUser();
			viewers.putIfAbsent(user.getInfo().getUserInfoId(), new AuthorLookupDTO(user.getInfo().getUserInfoId(), user.getInfo().getName(),
					user.getInfo().getEmail(), share.getSharedTo().isAccepted()));
		}
		return viewers.values().toArray(new AuthorLookupDTO[viewers.size()]);
	}

	/**
	 * Summaries of the diagrams in scope that are shared with the given user info id, optionally
	 * narrowed to one diagram.
	 */
	public List listViewerDiagrams(int viewerId, String diagramId, String wireframeStateId) throws PersistentException {
		List<DiagramSummaryDTO> diagrams = new ArrayList<DiagramSummaryDTO>();
		for (TWPublishSharedDiagram share : shares(diagramId, wireframeStateId, viewerId)) {
			diagrams.add(summary(share.getPublishDiagram()));
		}
		return diagrams;
	}

	public SelriTiaRequestResult getSharedDiagrams() throws PersistentException {
		// distinct keeps each diagram once even if several share rows point to it.
		List<TWPublishDiagram> shared = DashboardService.session()
				.createQuery("select distinct s.publishDiagram from TWPublishSharedDiagram s where s.sharedTo.user.Id = :user")
				.setInteger("user", DashboardService.userId(hash)).list();
		DiagramSummaryDTO[] summaries = new DiagramSummaryDTO[shared.size()];
		for (int i = 0; i < summaries.length; i++) {
			summaries[i] = summary(shared.get(i));
		}
		return new SelriTiaRequestResult(summaries);
	}

	/**
	 * Shares the listed diagrams with the given user info ids: one viewer record per receiver, one
	 * share per new diagram/receiver pair, then a refresh and one mail per receiver.
	 */
	public void share(String[] diagramIds, String wireframeStateId, int[] userIds, String note) throws PersistentException, IOException, MessagingException {
		TWProject project = TWProjectDAO.loadByTwId(projectId);
		// The branch is looked up only when no project has this twId.
		TWBranch branch = project == null ? TWBranchDAO.loadByTwId(projectId) : null;
		List<TWPublishDiagram> diagrams = new ArrayList<TWPublishDiagram>();
		// Diagram ids not found in this project or branch are skipped silently.
		for (String diagramId : diagramIds) {
			TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
			restrict(criteria, project, branch, diagramId, wireframeStateId);
			TWPublishDiagram diagram = criteria.uniqueTWPublishDiagram();
			if (diagram != null) {
				diagrams.add(diagram);
			}
		}
		VPUser sender = DashboardService.user(hash.getUserInfoId());
		VPUserCriteria receivers = new VPUserCriteria();
		// Receivers are selected by user info id, not by user id.
		receivers.createInfoCriteria().userInfoId.in(userIds);
		String url = DiagramService.serverUrl();
		// More than one diagram switches the mail to its bulk form.
		boolean bulk = diagrams.size() > 1;
		// Grows by 3 * 1024 per newly created share; for example 2 receivers and 3 new diagrams
		// give 18432.
		long growth = 0;
		// With no diagram found the receiver loop is skipped, so no viewer record, refresh or mail
		// is produced and diagrams.get(0) is never reached.
		for (VPUser receiver : diagrams.isEmpty() ? new VPUser[0] : receivers.listVPUser()) {
			List<TWPublisherViewer> viewers = DashboardService.session().createQuery("from TWPublisherViewer where user = :user order by accepted desc")
					.setEntity("user", receiver).list();
			// An existing viewer record is reused, and "accepted desc" puts an accepted one first.
			TWPublisherViewer viewer = viewers.isEmpty() ? new TWPublisherViewer() : viewers.get(0);
			viewer.setUser(receiver);
			// An existing invite code is kept; only a new record gets one.
			if (viewer.getInviteCode() == null) {
				viewer.setInviteCode(IdFactory.generate());
			}
			DashboardService.session().saveOrUpdate(viewer);
			for (TWPublishDiagram diagram : diagrams) {
				// Pairs already shared are skipped, so sharing again creates no duplicate share,
				// notice, watch or storage growth.
				if (((Number) DashboardService.session().createQuery("select count(s) from TWPublishSharedDiagram s where s.publishDiagram = :diagram and s.sharedTo.user = :user")
						.setEntity("diagram", diagram).setEntity("user", receiver).uniqueResult()).intValue() == 0) {
					TWPublishSharedDiagram share = new TWPublishSharedDiagram();
					share.setPublishDiagram(diagram);
					share.setSharedTo(viewer);
					DashboardService.session().saveOrUpdate(share);
					DashboardService.notice(receiver, diagram, DashboardService.SHARED, null);
					diagram.watchedBy.add(receiver);
					growth += 3 * 1024;
				}
			}
			// Refreshes with projects set so the receiver's clients pick up the new share.
			HashRegistry.getInstance().refreshUser(receiver.getInfo().getUserInfoId(), true);
			// Receivers who accepted before or are project members get the mail without invite
			// code; others get the note and invite code. The mail names the first diagram and is
			// sent even if every pair already existed.
			DiagramService.mail(viewer.isAccepted() || SelriTiaMail.isProjectMember(receiver, project, branch)
					? SelriTiaMail.shareDiagramMailWithoutInvite(url, sender, receiver, project, branch, diagrams.get(0), sender.getId(), bulk)
					: SelriTiaMail.shareDiagramMail(url, sender, receiver, project, branch, diagrams.get(0), sender.getId(), note, viewer.getInviteCode(), bulk));
		}
		// Storage is charged only in cloud mode and only when a new share was created, to the
		// branch when sharing from one, else to the project.
		if (growth != 0 && CloudContext.isEnabled()) {
			CloudContext.getInstance().getStorageTracker().addStorage(branch != null ? branch : project, Duration.convert(growth), 'm', false);
		}
	}

	private TWPublishSharedDiagram[] shares(String diagramId, String wireframeStateId, int viewerId) throws PersistentException {
		TWProject project = TWProjectDAO.loadByTwId(projectId);
		TWPublishSharedDiagramCriteria criteria = new TWPublishSharedDiagramCriteria();
		// Same project-then-branch lookup as share.
		restrict(criteria.createPublishDiagramCriteria(), project, project == null ? TWBranchDAO.loadByTwId(projectId) : null, diagramId, wireframeStateId);
		// A positive viewerId narrows the shares to that user info id.
		if (viewerId > 0) {
			criteria.createSharedToCriteria().createUserCriteria().createInfoCriteria().userInfoId.eq(viewerId);
		}
		return criteria.listTWPublishSharedDiagram();
	}

	private static void restrict(TWPublishDiagramCriteria diagram, TWProject project, TWBranch branch, String diagramId, String wireframeStateId) {
		// A branch takes precedence; otherwise the project id is used, or -1 when neither was
		// found, so a scope criterion is always applied.
		if (branch != null) {
			diagram.branchId.eq(branch.getId());
		} else {
			diagram.projectId.eq(project == null ? -1 : project.getId());
		}
		// A null diagramId covers all diagrams in scope; with one, a null wireframeStateId selects
		// only the diagram itself, not its wireframe states.
		if (diagramId != null) {
			diagram.vpId.eq(diagramId);
			if (wireframeStateId != null) {
				diagram.vpWireframeStateId.eq(wireframeStateId);
			} else {
				diagram.vpWireframeStateId.isNull();
			}
		}
	}

	private static DiagramSummaryDTO summary(TWPublishDiagram diagram) {
		// A diagram without a branch is reported as trunk with the project's twId; otherwise the
		// branch's twId is used.
		boolean trunk = diagram.getBranch() == null;
		return new DiagramSummaryDTO(diagram.getDiagramId(), diagram.getName(), trunk ? diagram.getProject().getTwId() : diagram.getBranch().getTwId(),
				diagram.getVpId(), diagram.getVpWireframeStateId(), trunk);
	}
}
