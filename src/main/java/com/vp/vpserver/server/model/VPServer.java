/*
 * Server settings record; only the mail server sender address has accessors.
 */
package com.vp.vpserver.server.model;

public class VPServer {
	private int Id;

	private String MailServerEmail;

	public String getMailServerEmail() {
		return MailServerEmail;
	}

	public void setMailServerEmail(String mailServerEmail) {
		this.MailServerEmail = mailServerEmail;
	}
}
