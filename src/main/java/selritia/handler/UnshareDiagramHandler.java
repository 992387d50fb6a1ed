/*
 * Removes shares of one published diagram from the listed users, or from every user when no list
 * is given, and reports the freed storage against the owning project or branch. The request's
 * project id is tried first as a project and then as a branch. The diagram is matched by diagram
 * id, wireframe state and that owner. For each share, its publisher updates are deleted, then the
 * share itself, then the recipient's hashes are refreshed. After that, every PmDiagramShare of the
 * diagram is deleted, and persistence errors are returned as the error message.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaUnshareDiagramRequestData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.model.PmDiagramShare;
import com.vp.vpserver.server.model.PmDiagramShareCriteria;
import com.vp.vpserver.server.model.PmDiagramShareDAO;
import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramCriteria;
import com.vp.vpserver.server.model.TWPublishSharedDiagram;
import com.vp.vpserver.server.model.TWPublishSharedDiagramCriteria;
import com.vp.vpserver.server.model.TWPublishSharedDiagramDAO;
import com.vp.vpserver.server.model.TWPublisherUpdate;
import com.vp.vpserver.server.model.TWPublisherUpdateCriteria;
import com.vp.vpserver.server.model.TWPublisherUpdateDAO;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import app.selritia.HashRegistry;
import common.logging.ErrorLogger;
import util.time.Duration;

public class UnshareDiagramHandler extends SelriTiaHandler {

	public UnshareDiagramHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelriTiaUnshareDiagramRequestData reqData =
				(TWKSelriTiaUnshareDiagramRequestData)request.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();

		TWKSelritiaResultData resData =
				new TWKSelritiaResultData();
		result.setResultData(resData);
		
		try {
			TWProject project = TWProjectDAO.loadByTwId(reqData.getTwProjectId());
			TWBranch branch = null;
			if (project == null) {
				branch = TWBranchDAO.loadByTwId(reqData.getTwProjectId());
			}
			TWPublishDiagramCriteria pdForPrivateCrit = new TWPublishDiagramCriteria();
			pdForPrivateCrit.vpId.eq(reqData.getTwDiagramId());
			// A null wireframe state has to match rows with no state, not rows with any state, so
			// the criterion uses isNull instead of being left out.
			if (reqData.getWireframeStateId() != null) {
				pdForPrivateCrit.vpWireframeStateId.eq(reqData.getWireframeStateId());
			} else {
				pdForPrivateCrit.vpWireframeStateId.isNull();
			}
			if (branch != null) {
				pdForPrivateCrit.branchId.eq(branch.getId());
			} else {
				// With neither a project nor a branch found, projectId is compared with -1 rather
				// than left unconstrained.
				pdForPrivateCrit.projectId.eq(project == null ? -1 : project.getId());
			}
			TWPublishDiagram publishDiagramForPrivate = pdForPrivateCrit.uniqueTWPublishDiagram();
			
			if (publishDiagramForPrivate != null) {
				TWPublishSharedDiagramCriteria crit = new TWPublishSharedDiagramCriteria();
				crit.publishDiagramId.eq(publishDiagramForPrivate.getId());
				int[] userInfoIds = reqData.getUserIds();
				// A null user list adds no user filter, so every share of the diagram is selected.
				if (userInfoIds != null) {
					crit.createSharedToCriteria().createUserCriteria().createInfoCriteria().userInfoId.in(userInfoIds);
				}
				TWPublishSharedDiagram[] pshs = crit.listTWPublishSharedDiagram();
				
				// Running negative total: each deleted publisher update subtracts 2*1024 and each
				// deleted share subtracts 1024. For example, one share with two updates gives
				// -2048 - 2048 - 1024 = -5120.
				long storageGrowth = 0;
				//Remove publisher update
				for (TWPublishSharedDiagram psh: pshs) {
					TWPublisherUpdateCriteria pusCrit = new TWPublisherUpdateCriteria();
					pusCrit.diagramId.eq(psh.getPublishDiagram().getId());
					pusCrit.userId.eq(psh.getSharedTo().getUser().getId());	
					TWPublisherUpdate[] pus = pusCrit.listTWPublisherUpdate();
					for (TWPublisherUpdate pu: pus) {
						TWPublisherUpdateDAO.deleteAndDissociate(pu);
						storageGrowth -= 2*1024;
					}
					TWPublishSharedDiagramDAO.delete(psh);
					storageGrowth -= 1024;
					// The recipient's user hash and diagram hash are refreshed right after each
					// share is deleted, keyed by the recipient's user info id.
					HashRegistry.getInstance().refreshUser(psh.getSharedTo().getUser().getInfo().getUserInfoId(), true);
					HashRegistry.getInstance().refreshDiagram(psh.getSharedTo().getUser().getInfo().getUserInfoId(), 
							psh.getPublishDiagram().getDiagramId());
				}
				
				PmDiagramShareCriteria pmCrit = new PmDiagramShareCriteria();
				// All PmDiagramShare rows of the diagram are deleted, whether or not the request
				// named users.
				pmCrit.diagramId.eq(publishDiagramForPrivate.getId());
				PmDiagramShare[] pmShares = pmCrit.listPmDiagramShare();
				for (PmDiagramShare pmShare: pmShares) {
					PmDiagramShareDAO.deleteAndDissociate(pmShare);
				}
				// Storage is reported only when something was deleted and cloud mode is enabled.
				// The total is passed through Duration.convert and charged to the branch if one
				// was found, otherwise to the project.
				if (storageGrowth != 0 && CloudContext.isEnabled()) {
					storageGrowth = Duration.convert(storageGrowth);
					if (branch != null) {
						CloudContext.getInstance().getStorageTracker().addStorage(branch, storageGrowth, 'm', false);
					} else {
						CloudContext.getInstance().getStorageTracker().addStorage(project, storageGrowth, 'm', false);
					}
				}
			}

		} catch (PersistentException e) {
    		ErrorLogger.logException(e);		
    		resData.setErrorMessage(e.getMessage());
    	}
		
		return result;
	}

}
