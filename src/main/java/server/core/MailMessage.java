/*
 * Plain mutable holder of one mail's addresses, subject, text and HTML bodies and an optional
 * inline image.
 */
package server.core;

import java.io.File;

import javax.mail.internet.InternetAddress;

public class MailMessage {
	public String to;
	public String subject;
	public String textBody;
	public String htmlBody;
	public InternetAddress from;
	public InternetAddress replyTo;
	public InlineImage inlineImage;

	/**
	 * This is a non-static inner class, so an instance is created through an existing message, as
	 * message.new InlineImage().
	 */
	public class InlineImage {
		public String contentId;
		public File file;
		public String contentType;
	}
}
