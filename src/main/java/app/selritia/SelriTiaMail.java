/*
 * Turns SelriTia events into MailMessage objects ready to send: a diagram shared, a diagram
 * committed, a new post, a reply to a post or to a reply, and a notification of a post. Each
 * public builder collects shared values through EmailContext, a picture through a DiagramImage
 * subclass and, for posts, a link and text through PostDetails. It then picks a template pair by
 * the receiver's project membership and other flags. It puts raw values into the text body and
 * HTML-escaped values into the HTML body, and renders both. The builders only construct messages,
 * send nothing and keep no state between calls.
 */
package app.selritia;

import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchCriteria;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectCriteria;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;
import com.vp.vpserver.server.model.VPUser;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.hibernate.criterion.Projections;
import org.orm.PersistentException;

import server.core.MailMessage;
import server.core.TextEscaper;
import server.template.TemplateFiller;
import server.settings.ServerLocator;
import server.publish.ReplyInfo;
import common.logging.ErrorLogger;

/**
 * Builds the SelriTia notification mails. Each builder fills one text template and one HTML
 * template from the same values, addresses the mail to the receiver, and attaches the diagram
 * thumbnail inline when its file exists.
 */
public class SelriTiaMail
{
	/**
	 * Share mail for a receiver who must first accept an invitation; the accept code and the
	 * optional note feed the first-time templates.
	 */
	public static MailMessage shareDiagramMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch,
						TWPublishDiagram diagram, Integer publisherId, String receiverNote, String acceptCode, boolean bulk) throws IOException, MessagingException, PersistentException
	{
		return buildShareDiagramMail(serverUrl, sender, receiver, project, branch, diagram, publisherId, true, receiverNote, acceptCode, bulk);
	}
	
	/**
	 * Share mail for a receiver who needs no invitation; no note and no accept code are passed, so
	 * the regular or bulk share templates are chosen.
	 */
	public static MailMessage shareDiagramMailWithoutInvite(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch,
						TWPublishDiagram diagram, Integer publisherId, boolean bulk) throws IOException, MessagingException, PersistentException
	{
		return buildShareDiagramMail(serverUrl, sender, receiver, project, branch, diagram, publisherId, false, null, null, bulk);
	}
	
	
	/**
	 * accessDenied picks the first-time templates. bulk picks the plural subject and the
	 * Bulk templates. The two flags are independent, so there are six template pairs in all.
	 */
	private static MailMessage buildShareDiagramMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch,
						TWPublishDiagram diagram, Integer publisherId, boolean accessDenied, String receiverNote, String acceptCode, boolean bulk) throws IOException, MessagingException, PersistentException
	{
		EmailContext context = new EmailContext(project, branch);
		// Share mails always use ShareThumbnail for the picture, the diagram link and the diagram
		// name.
		DiagramImage image = new ShareThumbnail(serverUrl, diagram, publisherId);
		String senderName = getDisplayName(sender);
		String receiverName = getDisplayName(receiver);
		// Link used to accept the invitation, e.g. serverUrl +
		// "/selritia_join.jsp?inviteCode=AB12"; it is filled into both bodies for every share
		// mail.
		String acceptUrl = serverUrl + "/selritia_join.jsp?inviteCode=" + acceptCode;
		String subject;
		EmailTemplate template;
		// The bulk flag changes only the wording and the templates; the picture, name and link
		// still describe the single diagram passed in.
		if (!bulk)
		{
			subject = senderName + " has shared a diagram with you";
		}
		else
		{
			subject = senderName + " has shared some diagrams with you";
		}
		
		if (accessDenied)
		{
			// A note that is null, empty or only whitespace counts as absent and selects the
			// WithoutNote HTML template; the text template is the same either way.
			if (receiverNote!= null && receiverNote.trim().length() > 0)
			{
				if (!bulk)
					template = new EmailTemplate("SelriTiaShareDiagramFirstTime.txt", "SelriTiaShareDiagramFirstTime.html");
				else
		    			template = new EmailTemplate("SelriTiaBulkShareDiagramFirstTime.txt", "SelriTiaBulkShareDiagramFirstTime.html");
			}
			else
			{
				if (!bulk)
					template = new EmailTemplate("SelriTiaShareDiagramFirstTime.txt", "SelriTiaShareDiagramFirstTimeWithoutNote.html");
				else
					template = new EmailTemplate("SelriTiaBulkShareDiagramFirstTime.txt", "SelriTiaBulkShareDiagramFirstTimeWithoutNote.html");	
			}
		}
		else if (!bulk)
		{
		    template = new EmailTemplate("SelriTiaShareDiagram.txt", "SelriTiaShareDiagram.html");
		}
		else
		{
		    	template = new EmailTemplate("SelriTiaBulkShareDiagram.txt", "SelriTiaBulkShareDiagram.html");
		}
		
		// The text body gets raw values; the HTML body below gets escaped ones, because only HTML
		// needs markup characters in names and notes escaped.
		template.putTextValue("${server-name}", context.serverName);
		template.putTextValue("${project-name}", context.projectName);
		template.putTextValue("${diagram-name}", image.diagramName);
		template.putTextValue("${person-who-shared}", senderName);
		template.putTextValue("${person-to-share-with}", receiverName);
		template.putTextValue("${accept-url}", acceptUrl);
		
		// the created instance is not used
		new TemplateFiller();
		// URLs and image sizes go in unescaped; every free-text value passes through escapeHtml,
		// which keeps null as null, so a missing note stays null.
		template.putHtmlValue("${server-url}", serverUrl);
		template.putHtmlValue("${server-name}", escapeHtml(context.serverName));
		template.putHtmlValue("${organization-name}", escapeHtml(context.organizationName));
		template.putHtmlValue("${project-name}", escapeHtml(context.projectName));
		template.putHtmlValue("${diagram-image-url}", image.imageUrl);
		template.putHtmlValue("${diagram-image-width}", image.imageWidth);
		template.putHtmlValue("${diagram-image-height}", image.imageHeight);
		template.putHtmlValue("${diagram-url}", image.diagramUrl);
		template.putHtmlValue("${diagram-name}", escapeHtml(image.diagramName));
		template.putHtmlValue("${person-who-shared}", escapeHtml(senderName));
		template.putHtmlValue("${person-to-share-with}", escapeHtml(receiverName));
		template.putHtmlValue("${note}", escapeHtml(receiverNote));
		template.putHtmlValue("${accept-url}", acceptUrl);

		// The message goes to the receiver's email alone, and its from address is the server's
		// sender address from EmailContext.
		MailMessage message = new MailMessage();
		message.to = receiver.getInfo().getEmail();
		message.subject = subject;
		message.textBody = template.renderText();
		message.htmlBody = template.renderHtml();
		message.from = context.senderAddress;
		// Reply-To is set only when the sender's email differs from the mail server's own address;
		// the equals call requires the sender's email to be non-null.
		if (!sender.getInfo().getEmail().equals(ServerLocator.getServer().getMailServerEmail()))
		{
			// use the sharing user's own name and email unless it is the mail server's address
			message.replyTo = new InternetAddress(sender.getInfo().getEmail(), sender.getInfo().getName());
		}
		
		// The image is attached only if its file existed when DiagramImage was built; the
		// Content-ID wraps the id in angle brackets, while imageUrl refers to the bare id after
		// cid:.
		if (image.imageFile != null)
		{
			// message.new InlineImage() creates an inner-class instance bound to this particular
			// message.
			message.inlineImage = message.new InlineImage();
			message.inlineImage.contentId = "<" + image.imageId + ">";
			message.inlineImage.file = image.imageFile;
			message.inlineImage.contentType = image.mimeType;
		}
		return message;
	}
	
	
	/**
	 * Mail telling a follower that a diagram changed; it always uses the diagram thumbnail, never
	 * a topic image, and sets no Reply-To.
	 */
	public static MailMessage diagramCommittedMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch, 
			TWPublishDiagram diagram) throws IOException, AddressException, PersistentException
	{
		EmailContext context = new EmailContext(project, branch);
		DiagramImage image = new DiagramThumbnail(serverUrl, diagram);
		String senderName = getDisplayName(sender);
		String receiverName = getDisplayName(receiver);
		// The subject names the committer by display name, e.g. "Ann has modified a diagram".
		String subject = senderName + " has modified a diagram";

		EmailTemplate template;
		// Project members get the _Member template pair; viewers, non-members and receivers whose
		// membership check failed get the plain pair.
		if (isProjectMember(receiver, project, branch) == false)
		{
		    template = new EmailTemplate("SelriTiaDiagramCommitted.txt", "SelriTiaDiagramCommitted.html");
		}
		else
		{
		    template = new EmailTemplate("SelriTiaDiagramCommitted_Member.txt", "SelriTiaDiagramCommitted_Member.html");
		}
		
		template.putTextValue("${server-name}", context.serverName);
		template.putTextValue("${project-name}", context.projectName);
		template.putTextValue("${diagram-name}", image.diagramName);
		template.putTextValue("${person-who-committed}", senderName);
		template.putTextValue("${follower}", receiverName);
		
		template.putHtmlValue("${server-url}", serverUrl);
		template.putHtmlValue("${server-name}", escapeHtml(context.serverName));
		template.putHtmlValue("${organization-name}", escapeHtml(context.organizationName));
		template.putHtmlValue("${project-name}", escapeHtml(context.projectName));
		template.putHtmlValue("${diagram-image-url}", image.imageUrl);
		template.putHtmlValue("${diagram-image-width}", image.imageWidth);
		template.putHtmlValue("${diagram-image-height}", image.imageHeight);
		template.putHtmlValue("${diagram-url}", image.diagramUrl);
		template.putHtmlValue("${diagram-name}", escapeHtml(image.diagramName));
		template.putHtmlValue("${person-who-committed}", escapeHtml(senderName));
		template.putHtmlValue("${follower}", escapeHtml(receiverName));

		MailMessage message = new MailMessage();
		message.to = receiver.getInfo().getEmail();
		message.subject = subject;
		message.textBody = template.renderText();
		message.htmlBody = template.renderHtml();
		message.from = context.senderAddress;
		
		if (image.imageFile != null)
		{
			message.inlineImage = message.new InlineImage();
			message.inlineImage.contentId = "<" + image.imageId + ">";
			message.inlineImage.file = image.imageFile;
			message.inlineImage.contentType = image.mimeType;
		}
		return message;
	}
	
	
	/**
	 * Mail announcing a new post. The picture comes from createThumbnail, and the post link,
	 * title, time and message come from PostDetails. The title and message are already escaped
	 * there, so they go into the HTML body as they are.
	 */
	public static MailMessage newPostMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch, 
						TWPublishDiagram diagram, TWPublisherUpdate post) throws IOException, AddressException, PersistentException
	{
		EmailContext context = new EmailContext(project, branch);
		// The post's type decides whether the topic image or the diagram thumbnail is shown.
		DiagramImage image = createThumbnail(serverUrl, diagram, post);
		PostDetails details = new PostDetails(serverUrl, diagram, post);
		String senderName = getDisplayName(sender);
		String receiverName = getDisplayName(receiver);
		String subject = senderName + " has created a post in SelriTia";

		EmailTemplate template;
		if (isProjectMember(receiver, project, branch) == false)
		{
		    template = new EmailTemplate("SelriTiaNewPost.txt", "SelriTiaNewPost.html");
		}
		else
		{
		    template = new EmailTemplate("SelriTiaNewPost_Member.txt", "SelriTiaNewPost_Member.html");
		}
		
		
		template.putTextValue("${server-name}", context.serverName);
		template.putTextValue("${project-name}", context.projectName);
		template.putTextValue("${diagram-name}", image.diagramName);
		template.putTextValue("${person-who-posted}", senderName);
		template.putTextValue("${person-to-notify}", receiverName);

		template.putHtmlValue("${server-url}", serverUrl);
		template.putHtmlValue("${server-name}", escapeHtml(context.serverName));
		template.putHtmlValue("${organization-name}", escapeHtml(context.organizationName));
		template.putHtmlValue("${project-name}", escapeHtml(context.projectName));
		template.putHtmlValue("${diagram-image-url}", image.imageUrl);
		template.putHtmlValue("${diagram-image-width}", image.imageWidth);
		template.putHtmlValue("${diagram-image-height}", image.imageHeight);
		template.putHtmlValue("${diagram-name}", escapeHtml(image.diagramName));
		template.putHtmlValue("${person-who-posted}", escapeHtml(senderName));
		template.putHtmlValue("${person-to-notify}", escapeHtml(receiverName));
		template.putHtmlValue("${post-url}", details.postUrl);
		template.putHtmlValue("${post-title}", details.postTitle);
		template.putHtmlValue("${post-time}", details.postTime);
		// The message is null when the post has no content, and it is passed on as null.
		template.putHtmlValue("${post-message}", details.postMessage);

		MailMessage message = new MailMessage();
		message.to = receiver.getInfo().getEmail();
		message.subject = subject;
		message.textBody = template.renderText();
		message.htmlBody = template.renderHtml();
		message.from = context.senderAddress;
	
		if (image.imageFile != null)
		{
			message.inlineImage = message.new InlineImage();
			message.inlineImage.contentId = "<" + image.imageId + ">";
			message.inlineImage.file = image.imageFile;
			message.inlineImage.contentType = image.mimeType;
		}
		return message;
	}
	
	
	/**
	 * Mail to the creator of a post that received a reply; the receiver fills ${post-creator}, and
	 * the users in notify.notifyUsers are joined into ${person-to-notify}.
	 */
	public static MailMessage postRepliedMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch, TWPublishDiagram diagram, 
						TWPublisherUpdate post, ReplyInfo notify) throws IOException, AddressException, PersistentException
	{
		EmailContext context = new EmailContext(project, branch);
		DiagramImage image = createThumbnail(serverUrl, diagram, post);
		PostDetails details = new PostDetails(serverUrl, diagram, post);
		String senderName = getDisplayName(sender);
		String receiverName = getDisplayName(receiver);
		// Null when notifyUsers is null; an empty list gives an empty string, which still selects
		// the templates that name notified persons.
		String notifyPersons = joinDisplayNames(notify.notifyUsers);
		String subject = senderName + " has replied your post in SelriTia";

		EmailTemplate template;
		// Four template pairs in all: whether a notify list exists, crossed with whether the
		// receiver is a project member.
		if (notify.notifyUsers != null)
		{
			if (isProjectMember(receiver, project, branch) == false)
			{
			    template = new EmailTemplate("SelriTiaPostReplied.txt", "SelriTiaPostReplied.html");
			}
			else
			{
			    template = new EmailTemplate("SelriTiaPostReplied_Member.txt", "SelriTiaPostReplied_Member.html");
			}
		}
		else
		{
			if (isProjectMember(receiver, project, branch) == false)
			{
			   template = new EmailTemplate("SelriTiaPostRepliedWithoutNotify.txt", "SelriTiaPostRepliedWithoutNotify.html");
			}
			else
			{
			   template = new EmailTemplate("SelriTiaPostRepliedWithoutNotify_Member.txt", "SelriTiaPostRepliedWithoutNotify_Member.html");
			}
		}
	
		template.putTextValue("${server-name}", context.serverName);
		template.putTextValue("${project-name}", context.projectName);
		template.putTextValue("${diagram-name}", image.diagramName);
		// The text body takes the raw title straight from the post, while the HTML body gets the
		// escaped title from PostDetails.
		template.putTextValue("${post-title}", post.getTopicContent().getReplyToTopic().getTitle());
		template.putTextValue("${post-creator}", receiverName);
		template.putTextValue("${person-who-posted}", senderName);
		template.putTextValue("${person-to-notify}", notifyPersons);

		template.putHtmlValue("${server-url}", serverUrl);
		template.putHtmlValue("${server-name}", escapeHtml(context.serverName));
		template.putHtmlValue("${organization-name}", escapeHtml(context.organizationName));
		template.putHtmlValue("${project-name}", escapeHtml(context.projectName));
		template.putHtmlValue("${diagram-image-url}", image.imageUrl);
		template.putHtmlValue("${diagram-image-width}", image.imageWidth);
		template.putHtmlValue("${diagram-image-height}", image.imageHeight);
		template.putHtmlValue("${diagram-name}", escapeHtml(image.diagramName));
		template.putHtmlValue("${post-creator}", escapeHtml(receiverName));
		template.putHtmlValue("${person-who-posted}", escapeHtml(senderName));
		template.putHtmlValue("${person-to-notify}", escapeHtml(notifyPersons));
		template.putHtmlValue("${post-url}", details.postUrl);
		template.putHtmlValue("${post-title}", details.postTitle);
		template.putHtmlValue("${post-time}", details.postTime);
		template.putHtmlValue("${post-message}", details.postMessage);

		MailMessage message = new MailMessage();
		message.to = receiver.getInfo().getEmail();
		message.subject = subject;
		message.textBody = template.renderText();
		message.htmlBody = template.renderHtml();
		message.from = context.senderAddress;
	
		if (image.imageFile != null)
		{
			message.inlineImage = message.new InlineImage();
			message.inlineImage.contentId = "<" + image.imageId + ">";
			message.inlineImage.file = image.imageFile;
			message.inlineImage.contentType = image.mimeType;
		}
		return message;
	}
	
	
	/**
	 * Mail to a user notified by a post; it is built like newPostMail, with the receiver in
	 * ${notify-person} and the raw post title added to the text body.
	 */
	public static MailMessage replyNotifyMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch, TWPublishDiagram diagram, 
						TWPublisherUpdate post) throws IOException, AddressException, PersistentException
	{
		EmailContext context = new EmailContext(project, branch);
		DiagramImage image = createThumbnail(serverUrl, diagram, post);
		PostDetails details = new PostDetails(serverUrl, diagram, post);
		String senderName = getDisplayName(sender);
		String receiverName = getDisplayName(receiver);
		String subject = senderName + " has sent you a post in SelriTia";

		EmailTemplate template;
		if (isProjectMember(receiver, project, branch) == false)
		{
		    template = new EmailTemplate("SelriTiaReplyNotify.txt", "SelriTiaReplyNotify.html");
		}
		else
		{
		    template = new EmailTemplate("SelriTiaReplyNotify_Member.txt", "SelriTiaReplyNotify_Member.html");
		}
		
		template.putTextValue("${server-name}", context.serverName);
		template.putTextValue("${project-name}", context.projectName);
		template.putTextValue("${diagram-name}", image.diagramName);
		template.putTextValue("${post-title}", post.getTopicContent().getReplyToTopic().getTitle());
		template.putTextValue("${person-who-posted}", senderName);
		template.putTextValue("${notify-person}", receiverName);

		template.putHtmlValue("${server-url}", serverUrl);
		template.putHtmlValue("${server-name}", escapeHtml(context.serverName));
		template.putHtmlValue("${organization-name}", escapeHtml(context.organizationName));
		template.putHtmlValue("${project-name}", escapeHtml(context.projectName));
		template.putHtmlValue("${diagram-image-url}", image.imageUrl);
		template.putHtmlValue("${diagram-image-width}", image.imageWidth);
		template.putHtmlValue("${diagram-image-height}", image.imageHeight);
		template.putHtmlValue("${diagram-name}", escapeHtml(image.diagramName));
		template.putHtmlValue("${person-who-posted}", escapeHtml(senderName));
		template.putHtmlValue("${notify-person}", escapeHtml(receiverName));
		template.putHtmlValue("${post-url}", details.postUrl);
		template.putHtmlValue("${post-title}", details.postTitle);
		template.putHtmlValue("${post-time}", details.postTime);
		template.putHtmlValue("${post-message}", details.postMessage);

		MailMessage message = new MailMessage();
		message.to = receiver.getInfo().getEmail();
		message.subject = subject;
		message.textBody = template.renderText();
		message.htmlBody = template.renderHtml();
		message.from = context.senderAddress;
	
		if (image.imageFile != null)
		{
			message.inlineImage = message.new InlineImage();
			message.inlineImage.contentId = "<" + image.imageId + ">";
			message.inlineImage.file = image.imageFile;
			message.inlineImage.contentType = image.mimeType;
		}
		return message;
	}
	
	
	/**
	 * Mail for a reply to a reply; it chooses among four template pairs exactly as postRepliedMail
	 * does, but puts the receiver in ${receiver} instead of ${post-creator}.
	 */
	public static MailMessage replyRepliedMail(String serverUrl, VPUser sender, VPUser receiver, TWProject project, TWBranch branch, TWPublishDiagram diagram, 
						TWPublisherUpdate post, ReplyInfo notify) throws IOException, AddressException, PersistentException
	{
		EmailContext context = new EmailContext(project, branch);
		DiagramImage image = createThumbnail(serverUrl, diagram, post);
		PostDetails details = new PostDetails(serverUrl, diagram, post);
		String senderName = getDisplayName(sender);
		String receiverName = getDisplayName(receiver);
		String notifyPersons = joinDisplayNames(notify.notifyUsers);
		String subject = senderName + " has replied your post in SelriTia";

		EmailTemplate template;
		// With no notify list the WithoutNotify pairs are used, and ${person-to-notify} is still
		// filled, with null.
		if (notify.notifyUsers != null)
		{
			if (isProjectMember(receiver, project, branch) == false)
			{
			    template = new EmailTemplate("SelriTiaReplyReplied.txt", "SelriTiaReplyReplied.html");
			}
			else
			{
			    template = new EmailTemplate("SelriTiaReplyReplied_Member.txt", "SelriTiaReplyReplied_Member.html");
			}
		}
		else
		{
			if (isProjectMember(receiver, project, branch) == false)
			{
			    template = new EmailTemplate("SelriTiaReplyRepliedWithoutNotify.txt", "SelriTiaReplyRepliedWithoutNotify.html");
			}
			else
			{
			    template = new EmailTemplate("SelriTiaReplyRepliedWithoutNotify_Member.txt", "SelriTiaReplyRepliedWithoutNotify_Member.html");
			}
		}
	
		template.putTextValue("${server-name}", context.serverName);
		template.putTextValue("${project-name}", context.projectName);
		template.putTextValue("${diagram-name}", image.diagramName);
		template.putTextValue("${post-title}", post.getTopicContent().getReplyToTopic().getTitle());
		template.putTextValue("${person-who-posted}", senderName);
		template.putTextValue("${receiver}", receiverName);
		template.putTextValue("${person-to-notify}", notifyPersons);

		template.putHtmlValue("${server-url}", serverUrl);
		template.putHtmlValue("${server-name}", escapeHtml(context.serverName));
		template.putHtmlValue("${organization-name}", escapeHtml(context.organizationName));
		template.putHtmlValue("${project-name}", escapeHtml(context.projectName));
		template.putHtmlValue("${diagram-image-url}", image.imageUrl);
		template.putHtmlValue("${diagram-image-width}", image.imageWidth);
		template.putHtmlValue("${diagram-image-height}", image.imageHeight);
		template.putHtmlValue("${diagram-name}", escapeHtml(image.diagramName));
		template.putHtmlValue("${person-who-posted}", escapeHtml(senderName));
		template.putHtmlValue("${receiver}", escapeHtml(receiverName));
		template.putHtmlValue("${person-to-notify}", escapeHtml(notifyPersons));
		template.putHtmlValue("${post-url}", details.postUrl);
		template.putHtmlValue("${post-title}", details.postTitle);
		template.putHtmlValue("${post-time}", details.postTime);
		template.putHtmlValue("${post-message}", details.postMessage);

		MailMessage message = new MailMessage();
		message.to = receiver.getInfo().getEmail();
		message.subject = subject;
		message.textBody = template.renderText();
		message.htmlBody = template.renderHtml();
		message.from = context.senderAddress;
	
		if (image.imageFile != null)
		{
			message.inlineImage = message.new InlineImage();
			message.inlineImage.contentId = "<" + image.imageId + ">";
			message.inlineImage.file = image.imageFile;
			message.inlineImage.contentType = image.mimeType;
		}
		return message;
	}
	
	
	/**
	 * Null-safe wrapper around TextEscaper.escape, so optional values such as a missing note or
	 * notify list reach the template as null.
	 */
	private static String escapeHtml(String value)
	{
		return (value == null) ? null : TextEscaper.escape(value);
	}
	
	/**
	 * Falls back to the email when the name is null, empty or only whitespace, e.g. a name of "  "
	 * yields the user's email; the email itself is returned without checks.
	 */
	private static String getDisplayName(VPUser user)
	{
		String name = user.getInfo().getName();
		if (name == null || name.trim().length() == 0)
		{
			name = user.getInfo().getEmail();
		}
		return name;
	}
	
	/**
	 * Joins display names with ", " in list order, e.g. users Ann and Bob give "Ann, Bob". A null
	 * list gives null and an empty list gives "". The first flag keeps the separator off the
	 * front.
	 */
	private static String joinDisplayNames(ArrayList<VPUser> users)
	{
		if (users != null)
		{
			StringBuffer buffer = new StringBuffer();
			boolean first = true;
			for (VPUser user : users)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					buffer.append(", ");
				}
				buffer.append(getDisplayName(user));
			}
			return buffer.toString();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Posts whose type equals DashboardService.TOPIC get their topic image; every other type falls
	 * back to the diagram's thumbnail.
	 */
	private static DiagramImage createThumbnail(String serverUrl, TWPublishDiagram diagram, TWPublisherUpdate post) throws PersistentException, IOException
	{
		if (post.getType() == DashboardService.TOPIC)
		{
			return new TopicThumbnail(serverUrl, diagram, post);
		}
		else
		{
			return new DiagramThumbnail(serverUrl, diagram);
		}
	}

	/**
	 * Drives the _Member template choice. A PM viewer is never a member. Otherwise a row-count
	 * query, restricted by DashboardService to the user's info ID and then to the given branch or
	 * project ID, must find at least one row.
	 */
	public static boolean isProjectMember(VPUser user, TWProject project, TWBranch branch)
	{
	    if(user.getPmViewer())
	    {
	            return false;
	    }
	    else
	    {
	        try
	        {
	            // A branch takes precedence: only its ID is matched, and the project argument is
	            // not consulted.
	            if(branch != null)
	            {
	            TWBranchCriteria crit = DashboardService.createBranchCriteria(user.getInfo().getUserInfoId());
	            crit.Id.eq(branch.getId());
	            crit.setProjection(Projections.rowCount());

	                // The row count arrives as a Number; any count above zero means the user is a
	                // member.
	                return ((Number)crit.uniqueResult()).intValue() > 0;
	            }
	            else
	            {
	                TWProjectCriteria crit = DashboardService.createProjectCriteria(user.getInfo().getUserInfoId());
	            crit.Id.eq(project.getId());
	            crit.setProjection(Projections.rowCount());

	                return ((Number)crit.uniqueResult()).intValue() > 0;
	            }
	        }
	        catch(Throwable tw)
	        {
	            // Any failure, including a query error or missing user info, is logged and turns
	            // into false, so the mail falls back to the non-member templates instead of
	            // aborting.
	            ErrorLogger.logException(tw);
	        }
	    }
	    // Reached only after a caught failure, since every other path returns earlier.
	    return false;
	}
	
}
