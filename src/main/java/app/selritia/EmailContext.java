/*
 * Gathers the values every SelriTia mail shares: the server name, the organization name, a project
 * name, and a sender address that pairs the mail server's email with the server name as its
 * display name.
 */
package app.selritia;

import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.VPServer;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import app.cloud.CloudContext;
import server.settings.ServerLocator;
import server.project.ProjectNames;

/**
 * Some data values for email
 */
class EmailContext
{
	public final String serverName;
	public final String organizationName;
	public final String projectName;
	public final InternetAddress senderAddress;
	
	public EmailContext(TWProject project, TWBranch branch) throws UnsupportedEncodingException, AddressException
	{
		VPServer server = ServerLocator.getServer();
		this.serverName = CloudContext.getInstance().getServerName();
		this.senderAddress = new InternetAddress(server.getMailServerEmail(), this.serverName);
		this.organizationName = CloudContext.getOrganization().getName();
		// With a branch, the name comes from the branch's own project plus the branch name in
		// brackets, e.g. "Shop [release]", and the project argument is not read.
		if(branch != null)
		{
		        this.projectName = ProjectNames.getName(branch.gettWProject()) + " [" + branch.getBranchName() + "]";
		}
		else
		{
		    this.projectName = ProjectNames.getName(project);
		}
	}
}
