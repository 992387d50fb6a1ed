/*
 * Turns a MailMessage into a MIME message and sends it over SMTP. Each call reads host and port
 * from AppConfig, defaulting to localhost and 25, and builds a fresh mail session. The body is a
 * multipart/alternative with the plain text part first and the HTML part second. When an inline
 * image is attached, the HTML part is wrapped with the image in multipart/related.
 */
package app.mail;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import app.config.AppConfig;
import server.core.MailMessage;

public class MailSender {
	public static void send(MailMessage mail) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", AppConfig.getInstance().get("mail.smtp.host", "localhost"));
		properties.put("mail.smtp.port", AppConfig.getInstance().get("mail.smtp.port", "25"));
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		if (mail.from != null) {
			message.setFrom(mail.from);
		}
		if (mail.replyTo != null) {
			message.setReplyTo(new InternetAddress[] {mail.replyTo});
		}
		// InternetAddress.parse accepts a comma-separated list, so to may name several recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.to));
		message.setSubject(mail.subject, "UTF-8");
		MimeMultipart body = new MimeMultipart("alternative");
		if (mail.textBody != null) {
			MimeBodyPart text = new MimeBodyPart();
			text.setText(mail.textBody, "UTF-8");
			body.addBodyPart(text);
		}
		if (mail.htmlBody != null) {
			MimeBodyPart html = new MimeBodyPart();
			html.setText(mail.htmlBody, "UTF-8", "html");
			if (mail.inlineImage != null) {
				MimeBodyPart image = new MimeBodyPart();
				image.setDataHandler(new DataHandler(new FileDataSource(mail.inlineImage.file)));
				image.setHeader("Content-Type", mail.inlineImage.contentType);
				image.setContentID(mail.inlineImage.contentId);
				image.setDisposition(MimeBodyPart.INLINE);
				MimeBodyPart related = new MimeBodyPart();
				// Grouping the HTML with the image as related parts lets the HTML reference the
				// image through its Content-ID.
				related.setContent(new MimeMultipart("related", html, image));
				html = related;
			}
			body.addBodyPart(html);
		}
		message.setContent(body);
		Transport.send(message);
	}
}
