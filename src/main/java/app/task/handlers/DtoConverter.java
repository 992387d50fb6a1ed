package app.task.handlers;

import com.vp.selritia.model.TWKNotification;
import com.vp.selritia.model.TWKSearchHistory;
import com.vp.selritia.model.TWKSearchTopicResult;
import com.vp.vpserver.client.model.selritia.NotificationDTO;
import com.vp.vpserver.client.model.selritia.SearchHistoryDTO;
import com.vp.vpserver.client.model.selritia.SearchTopicResultDTO;

public class DtoConverter {
	public static TWKNotification convert(NotificationDTO dto) {
		TWKNotification result = new TWKNotification();
		result.setId(dto.getId());
		result.setType(dto.getType());
		result.setDiagramId(dto.getDiagramId());
		result.setDiagramName(dto.getDiagramName());
		result.setUpdateDate(dto.getUpdateDate());
		result.setRead(dto.isRead());
		result.setTopicId(dto.getTopicId());
		result.setTitle(dto.getTitle());
		result.setContent(dto.getContent());
		return result;
	}

	public static TWKSearchHistory convert(SearchHistoryDTO dto) {
		TWKSearchHistory result = new TWKSearchHistory();
		result.setPhrase(dto.getPhrase());
		result.setSearchedAt(dto.getSearchedAt());
		return result;
	}

	public static TWKSearchTopicResult toSearchTopicResult(SearchTopicResultDTO dto) {
		TWKSearchTopicResult result = new TWKSearchTopicResult();
		result.setTopicId(dto.getTopicId());
		result.setDiagramId(dto.getDiagramId());
		result.setModelId(dto.getModelId());
		result.setTitle(dto.getTitle());
		return result;
	}
}
