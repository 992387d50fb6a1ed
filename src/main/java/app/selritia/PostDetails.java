package app.selritia;

import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.core.TextEscaper;

/**
 * Some data values of a SelriTia post
 */
class PostDetails
{
	public final String postUrl;
	public final String postTitle;
	public final String postTime;
	public final String postMessage;
	
	/**
	 * Builds serverUrl + "/selritia.jsp#did=7&mid=3&tid=12". The mid part appears only when the
	 * replied-to topic has a model ID. The title and message are HTML-escaped here, and a null
	 * content stays null.
	 */
	public PostDetails(String serverUrl, TWPublishDiagram diagram, TWPublisherUpdate post)
	{
		StringBuffer url = new StringBuffer(serverUrl + "/selritia.jsp#did=" + diagram.getDiagramId());
		
		if (post.getTopicContent().getReplyToTopic().getModelId() != null)
		{
			url.append("&mid=" + post.getTopicContent().getReplyToTopic().getModelId());
		}
		url.append("&tid=" + post.getTopicContent().getReplyToTopic().getTopicId());
		this.postUrl = url.toString();
		this.postTitle = TextEscaper.escape(post.getTopicContent().getReplyToTopic().getTitle());
		this.postTime = formatTime(post.getUpdateDate().getTime());
		this.postMessage = (post.getTopicContent().getContent() == null)
				? null
				: TextEscaper.escape(post.getTopicContent().getContent());
	}
	
	/** Time of day for a date of today, otherwise month and day. */
	private String formatTime(long epoch)
	{
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(epoch);
		if (now.get(Calendar.YEAR) == date.get(Calendar.YEAR)
			&& now.get(Calendar.MONTH) == date.get(Calendar.MONTH)
			&& now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH))
		{
			return new SimpleDateFormat("HH:mm").format(new Date(epoch));
		}
		else
		{
			return new SimpleDateFormat("MMM dd").format(new Date(epoch));
		}
	}
}
