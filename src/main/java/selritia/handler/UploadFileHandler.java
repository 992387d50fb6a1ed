/*
 * Saves uploaded bytes from the request to a new file in the client's upload location and returns
 * the random id under which FilePaths places the file for that user info id.
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.selritia.model.TWKSelritiaUploadFileRequestData;
import com.vp.selritia.model.TWKSelritiaUploadFileResultData;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.UUID;

import app.image.FilePaths;
import common.io.FileUtils;

public class UploadFileHandler extends SelriTiaHandler {

	public UploadFileHandler(SelriTiaClientRefreshHash clientHash, String sessionId) {
		super(clientHash, sessionId);
	}

	@Override
	public TWKSelritiaResult handle(TWKSelritiaRequest request) {
		TWKSelritiaUploadFileRequestData reqData = (TWKSelritiaUploadFileRequestData)request.getRequestData();
		TWKSelritiaResult result = new TWKSelritiaResult();
		TWKSelritiaUploadFileResultData resData = new TWKSelritiaUploadFileResultData();
		result.setResultData(resData);

		// A fresh random UUID per call keeps uploads from the same user from landing on the same
		// file.
		String fileId = UUID.randomUUID().toString();
		File dest = FilePaths.getUploadFile(clientHash.getUserInfoId(), fileId);
		// Parent directories are created first so the copy has an existing folder to write into.
		dest.getParentFile().mkdirs();
		FileUtils.copy(new ByteArrayInputStream(reqData.getContent()), dest);
		resData.setUploadId(fileId);
		return result;
	}


}
