/*
 * Converts a TWK topic content into a new TopicContentDTO, copying its text, mark index and mark x
 * and y position.
 */
package selritia.handler;

import com.vp.selritia.model.TWKTopicContent;
import com.vp.vpserver.client.model.selritia.TopicContentDTO;

public class TopicContentConverter {

	public static TopicContentDTO toTopicContentDTO(TWKTopicContent content) {
		TopicContentDTO result = new TopicContentDTO();
		result.setContent(content.getContent());
		result.setMarkIndex(content.getMarkIndex());
		result.setMarkX(content.getMarkX());
		result.setMarkY(content.getMarkY());
		return result;
	}
}
