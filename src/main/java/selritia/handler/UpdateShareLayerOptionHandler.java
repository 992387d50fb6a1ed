/*
 * Changes the share layer option of a published diagram and which of its layers are shared, marks
 * its thumbnail outdated, syncs the diagram and wakes a thread waiting on the service lock. The
 * diagram is found by diagram id together with a project or branch whose TwId equals the request's
 * project id. Stored layers are reconciled against the requested set: unwanted ones are deleted,
 * new ones are created and matching ones are kept. Only PersistentException is caught and reported
 * as the error message.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaResultData;
import com.vp.selritia.model.TWKSelritiaUpdateShareLayerOptionRequestData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramCriteria;
import com.vp.vpserver.server.model.TWPublishDiagramDAO;
import com.vp.vpserver.server.model.TWPublishDiagramLayer;
import com.vp.vpserver.server.model.TWPublishDiagramLayerDAO;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.orm.PersistentException;

import app.selritia.DiagramSync;
import app.selritia.ServiceMonitor;
import common.logging.ErrorLogger;

public class UpdateShareLayerOptionHandler extends SelriTiaHandler {

	public UpdateShareLayerOptionHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaUpdateShareLayerOptionRequestData reqData = (TWKSelritiaUpdateShareLayerOptionRequestData)request.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaResultData resData = new TWKSelritiaResultData();
		result.setResultData(resData);
		
		try {
			TWProject project = TWProjectDAO.loadByTwId(reqData.getTwProjectId());
			TWBranch branch = null;
			if (project == null) {
				branch = TWBranchDAO.loadByTwId(reqData.getTwProjectId());
			}
			TWPublishDiagramCriteria pdForPrivateCrit = new TWPublishDiagramCriteria();
			pdForPrivateCrit.vpId.eq(reqData.getTwDiagramId());
			// Left outer joins keep diagrams that have only a project or only a branch, so the OR
			// restriction below can match either owner.
			pdForPrivateCrit.createAlias("project", "p", JoinType.LEFT_OUTER_JOIN);
			pdForPrivateCrit.createAlias("branch", "b", JoinType.LEFT_OUTER_JOIN);
			pdForPrivateCrit.add(Restrictions.or(
					Restrictions.eq("p.TwId", reqData.getTwProjectId()),
					Restrictions.eq("b.TwId", reqData.getTwProjectId())
			));
			
			TWPublishDiagram pdForPrivate = pdForPrivateCrit.uniqueTWPublishDiagram();
			if (pdForPrivate != null) {
				pdForPrivate.setShareLayerOption(reqData.getShareLayerOption());
				Set<String> newLayerIds = new HashSet<String>();
				String[] layerIds = reqData.getLayerIds();
				if (layerIds != null && layerIds.length > 0) {
					for (String layerId: layerIds) {
						newLayerIds.add(layerId);
					}
				}
				TWPublishDiagramLayer[] layers = pdForPrivate.layers.toArray();
				if (layers != null) {
					for (TWPublishDiagramLayer layer: layers) {
						// remove returns true for a layer that is still wanted, so that layer is
						// kept and dropped from the set, and whatever remains in newLayerIds
						// afterwards is created. Example: stored {A,B} and requested {B,C} deletes
						// A, keeps B and creates C.
						if (!newLayerIds.remove(layer.getLayerId())) {
							pdForPrivate.layers.remove(layer);
							TWPublishDiagramLayerDAO.delete(layer);
						}
					}
				}
				for (String layerId: newLayerIds) {
					TWPublishDiagramLayer layer = TWPublishDiagramLayerDAO.createTWPublishDiagramLayer();
					layer.setLayerId(layerId);
				
					pdForPrivate.layers.add(layer);
				}
				pdForPrivate.setThumbnailOutdated(true);
				pdForPrivate.setThumbnailUpdatePriority(System.currentTimeMillis());
				TWPublishDiagramDAO.save(pdForPrivate);
				// The diagram is synced under the branch's project directory when it belongs to a
				// branch, and otherwise under the project's directory.
				if (pdForPrivate.getBranch() != null) {
					DiagramSync.updateDiagram(pdForPrivate.getBranch().getProjectDir(), pdForPrivate);
				} else {
					DiagramSync.updateDiagram(pdForPrivate.getProject().getProjectDir(), pdForPrivate);
				}
				// notify is only legal while holding the monitor, hence the synchronized block. It
				// wakes one thread waiting on this lock after the outdated thumbnail has been
				// saved.
				synchronized (ServiceMonitor.lock) {
					ServiceMonitor.lock.notify();
				}
			}

		} catch (PersistentException e) {
    		ErrorLogger.logException(e);	
    		resData.setErrorMessage(e.getMessage());
    	}

		return result;
	}

}
