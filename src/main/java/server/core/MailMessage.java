package server.core;

import javax.mail.internet.InternetAddress;

public class MailMessage {
	public String to;
	public String subject;
	public String textBody;
	public String htmlBody;
	public InternetAddress from;
	public InternetAddress replyTo;
}
