/*
 * Answers a feature check with a fixed result: the request is ignored, and the bulk-share and
 * get-project-member flags are always set to true without consulting the client hash or session
 * given to the handler base.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelriTiaCheckFeatureResultData;
import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

public class CheckFeatureHandler extends SelriTiaHandler {

	public CheckFeatureHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelriTiaCheckFeatureResultData resData = new TWKSelriTiaCheckFeatureResultData();
		resData.setBulkShare(true);
		resData.setGetProjectMember(true);
		result.setResultData(resData);
		return result;
	}

}
