/*
 * Emails a per-revision change summary for a project to its watchers, built from a diff.vppdif
 * entry inside a zipped change file. sendChangeSummary first gathers recipients from the project's
 * watchers, expanding group watchers into their users and marking those whose watcher interest is
 * 2 as diagram watchers. It then writes a plain-text and an HTML header and reads the diff to fill
 * two sections: a diagram section, built only when some diagram watcher exists, and a model
 * element section. Finally it sends one message per recipient. The private helpers format table
 * rows and turn diff entries into display names, and ItemComparator orders diagram items so their
 * rows can be grouped by diagram.
 */
package app.checkin;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectWatcher;
import com.vp.vpserver.server.model.VPServer;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserGroup;
import com.vp.vpserver.server.model.VPUserInfo;
import com.vp.vpserver.server.model.VPUserInfoDAO;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import server.core.MailMessage;
import app.mail.MailSender;
import server.settings.ServerLocator;

import core.diff.DiffFile;
import common.io.FileUtils;
import core.diffmodel.DiagramDiff;
import core.diffmodel.DiffItem;
import core.diffmodel.ModelElementDiff;
import core.html.HtmlEscaper;
import core.model.ModelLookup;
import core.naming.NameResolveException;
import core.naming.NameResolver;
import core.text.TextFormatter;
import common.logging.ErrorLogger;

/**
 * Holds no state of its own; every buffer is local to sendChangeSummary, so two calls on one
 * instance never share output.
 */
public class ChangeNotifier
{
        /**
         * Returns without sending anything when the change file does not exist or no watcher
         * yields a user. A PersistentException from loading watchers or the committer propagates
         * to the caller. An I/O error on the change file is only logged, and the mail still goes
         * out with whatever text was built before it.
         */
        public void sendChangeSummary(TWProject project, File changeFile, int revision, int userInfoId) throws PersistentException
        {

                if(!changeFile.exists())
                {
                        return;
                }

                // The watchers are copied to an array and handled in the order it returns; that
                // order also decides the order in which mails are sent.
                TWProjectWatcher[] watcherArray = project.projectWatchers.toArray();
                // A list rather than a set, so a user reached through more than one watcher is
                // added once for each such watcher.
                List allUsers = new ArrayList();
                // Users whose watcher has interest 2; only members of this set receive the diagram
                // section, and being a set, one entry is enough.
                Set diagramWatchers = new HashSet();

                //collect the watching users
                for(TWProjectWatcher watcher : watcherArray)
                {
                        // A watcher names either a group or, when the group is null, a single
                        // user; a group watcher's interest applies to every member of the group.
                        VPUserGroup group = watcher.getUserGroup();
                        if(group != null)
                        {
                                VPUser[] userArray = group.users.toArray();
                                for(VPUser user : userArray)
                                {
                                        allUsers.add(user);
                                        //add one by one
                                        if(watcher.getInterest() == 2)
                                        {
                                                diagramWatchers.add(user);
                                        }
                                }
                        }
                        else
                        {
                                allUsers.add(watcher.getUser());
                                if(watcher.getInterest() == 2)
                                {
                                        diagramWatchers.add(watcher.getUser());
                                }
                        }
                }

                // With no recipient, the change file is never opened.
                if(allUsers.isEmpty())
                {
                        return;
                }

                //prepare text
                StringBuffer textContent = new StringBuffer();
                // Header lines shared by every recipient: the project name, the revision, then a
                // committer line followed by a blank line.
                textContent.append("Project: " + project.getName()).append("\n");
                textContent.append("Revision: " + revision).append("\n");
                VPUserInfo userInfo = VPUserInfoDAO.loadByUserInfoId(userInfoId);
                // The committer is shown as "name (email)" from the stored user info for
                // userInfoId.
                String committer = userInfo.getName() + " (" + userInfo.getEmail() + ")";
                // The date is taken when this method runs and is formatted dd/MM/yyyy with zero
                // padding. The HTML header built next is this same text escaped, with each &#10;
                // entity replaced by <br> so the lines still break in HTML.
                textContent.append("Commit at: ").append(new SimpleDateFormat("dd/MM/yyyy").format(new Date())).append(" by ").append(committer).append("\n\n");

                //prepare html
                StringBuffer htmlContent = new StringBuffer(HtmlEscaper.escape(textContent.toString(), true).replaceAll("&#10;", "<br>"));


                // Four section buffers, a plain and an HTML one each for diagrams and model
                // elements, are filled inside the try below and read in the send loop. They stay
                // empty when the zip has no diff entry or reading fails, so receivers then get the
                // header alone.
                final StringBuffer modelElementChangeView = new StringBuffer();
                final StringBuffer diagramChangeView = new StringBuffer();

                final StringBuffer modelElementChangeHtml = new StringBuffer();
                final StringBuffer diagramChangeHtml = new StringBuffer();

                try
                {
                        // The zip is closed in the finally below; any IOException from opening,
                        // copying or parsing reaches the outer catch.
                        ZipFile zipFile = new ZipFile(changeFile);
                        try
                        {
                                // Build the summary message content from the vppdif file
                                ZipEntry entry = zipFile.getEntry("diff.vppdif");
                                // A zip without the diff entry yields a header-only mail rather
                                // than an error.
                                if(entry != null)
                                {
                                        // The entry is copied out because DiffFile.load takes a
                                        // File. The finally below deletes the copy even when
                                        // copying or parsing fails.
                                        File outputFile = File.createTempFile("vptw", ".vppdif");
                                        try
                                        {
                                                FileUtils.copy(zipFile.getInputStream(entry), outputFile);
                                                DiffFile diffFile = DiffFile.load(outputFile);

                                                // Diagram items are read and formatted only when at
                                                // least one recipient will see them.
                                                if(!diagramWatchers.isEmpty())
                                                {

                                                        //diagram item change
                                                        DiffItem[] createdItemArray = diffFile.getDiagramItems('c');
                                                        // allItems collects created, updated and deleted
                                                        // diagram items in that order, and actionMap records
                                                        // each item's action label for its row.
                                                        List allItems = new ArrayList();
                                                        final Map actionMap = new HashMap();
                                                        if(createdItemArray.length > 0)
                                                        {
                                                                for(DiffItem createItem : createdItemArray)
                                                                {
                                                                        allItems.add(createItem);
                                                                        actionMap.put(createItem, "Created");
                                                                }
                                                        }

                                                        //diagram item change
                                                        DiffItem[] updatedItemArray = diffFile.getDiagramItems('u');
                                                        if(updatedItemArray.length > 0)
                                                        {
                                                                for(DiffItem updateItem : updatedItemArray)
                                                                {
                                                                        allItems.add(updateItem);
                                                                        actionMap.put(updateItem, "Updated");
                                                                }
                                                        }

                                                        //diagram item change
                                                        DiffItem[] deleteItemArray = diffFile.getDiagramItems('d');
                                                        if(deleteItemArray.length > 0)
                                                        {
                                                                for(DiffItem deleteItem : deleteItemArray)
                                                                {
                                                                        allItems.add(deleteItem);
                                                                        actionMap.put(deleteItem, "Deleted");
                                                                }
                                                        }

                                                        // The diagram section, headings included, is written
                                                        // only if the diff has at least one diagram item.
                                                        if(!allItems.isEmpty())
                                                        {
                                                                diagramChangeView.append("Modified Diagram\n");
                                                                diagramChangeHtml.append("<b>Modified Diagram</b><br>");

                                                                diagramChangeView.append("Name\tType\tAction\n");
                                                                diagramChangeHtml.append("<table border=\"1\" width=\"100%\" style=\"border-collapse: collapse;\"><tr><th>Name</th><th>Type</th><th>Action</th></tr>");

                                                                //sort by diagram

                                                                Collections.sort(allItems, new ItemComparator(this));

                                                                // After the sort above, items with equal diagram ids
                                                                // are adjacent. Collections.sort is stable, so
                                                                // within one diagram the created, updated, deleted
                                                                // order is kept. lastDiagramId holds the diagram
                                                                // whose heading row was written last.
                                                                String lastDiagramId = null;

                                                                // diagramMap finds a diagram's diff by id, and
                                                                // diagramActionMap gives that diff's action label. A
                                                                // diagram id present in more than one list keeps the
                                                                // last entry put, in the order created, updated,
                                                                // deleted.
                                                                final Map diagramMap = new HashMap();
                                                                final Map diagramActionMap = new HashMap();

                                                                DiagramDiff[] createDiagrams = diffFile.getDiagrams('c');
                                                                // A null array from getDiagrams is treated as no
                                                                // diagrams of that kind.
                                                                if(createDiagrams != null)
                                                                {
                                                                        for(DiagramDiff diagramItem : createDiagrams)
                                                                        {
                                                                                diagramMap.put(diagramItem.getId(), diagramItem);
                                                                                diagramActionMap.put(diagramItem, "Created");
                                                                        }
                                                                }

                                                                DiagramDiff[] updateDiagrams = diffFile.getDiagrams('u');
                                                                if(updateDiagrams != null)
                                                                {
                                                                        for(DiagramDiff diagramItem : updateDiagrams)
                                                                        {
                                                                                diagramMap.put(diagramItem.getId(), diagramItem);
                                                                                diagramActionMap.put(diagramItem, "Updated");
                                                                        }

                                                                }

                                                                DiagramDiff[] deleteDiagrams = diffFile.getDiagrams('d');
                                                                if(deleteDiagrams != null)
                                                                {
                                                                        for(DiagramDiff diagramItem : deleteDiagrams)
                                                                        {
                                                                                diagramMap.put(diagramItem.getId(), diagramItem);
                                                                                diagramActionMap.put(diagramItem, "Deleted");
                                                                        }
                                                                }

                                                                for(DiffItem item : (List<DiffItem>) allItems)
                                                                {
                                                                        // A heading row is written each time the diagram id
                                                                        // changes. For example, items in diagrams A, A, B
                                                                        // give heading A, two item rows, heading B and one
                                                                        // item row.
                                                                        if(lastDiagramId == null || !lastDiagramId.equals(item.getDiagramId()))
                                                                        {
                                                                                DiagramDiff diagram = (DiagramDiff) diagramMap.get(item.getDiagramId());
                                                                                // An item whose diagram is in none of the three
                                                                                // diagram lists gets an "<Unknown diagram>" line in
                                                                                // place of a heading row.
                                                                                if(diagram == null)
                                                                                {
                                                                                        diagramChangeView.append("<Unknown diagram>\n");
                                                                                        diagramChangeHtml.append("&lt;Unknown diagram&gt;<br>");
                                                                                }
                                                                                else
                                                                                {
                                                                                        // The heading row shows the diagram's own name, its
                                                                                        // type name from ModelLookup and its own action,
                                                                                        // which may differ from the actions of its items.
                                                                                        appendPlainRow(diagramChangeView, diagram.getName(), ModelLookup.getInstance().getTypeName(diagram.getType()), (String) diagramActionMap.get(diagram));
                                                                                        appendHtmlRow(diagramChangeHtml, diagram.getName(), ModelLookup.getInstance().getTypeName(diagram.getType()), (String) diagramActionMap.get(diagram));
                                                                                }

                                                                                lastDiagramId = item.getDiagramId();
                                                                        }

                                                                        // The label was recorded in actionMap when the item
                                                                        // was added to allItems.
                                                                        String action = (String) actionMap.get(item);
                                                                        // Item rows are indented under their diagram
                                                                        // heading, by two spaces in text and by four in
                                                                        // HTML.
                                                                        appendPlainRow(diagramChangeView, "  " + getItemName(item), formatName(item.getType()), action);
                                                                        appendHtmlRow(diagramChangeHtml, "    " + getItemName(item), formatName(item.getType()), action);
                                                                }

                                                                // Closes the diagram table; the trailing <br>
                                                                // separates it from a model element section that may
                                                                // follow.
                                                                diagramChangeView.append("\n");
                                                                diagramChangeHtml.append("</table><br>");
                                                        }
                                                }

                                                //model change
                                                ModelElementDiff[] createdElements = diffFile.getModelElements('c');
                                                ModelElementDiff[] updatedElements = diffFile.getModelElements('u');
                                                ModelElementDiff[] deletedElements = diffFile.getModelElements('d');

                                                // The model element section is built whether or not
                                                // any diagram watcher exists, and every recipient
                                                // receives it. Rows come in created, updated,
                                                // deleted order, each group in the diff's own order.
                                                if(createdElements.length > 0 ||
                                                        updatedElements.length > 0 ||
                                                        deletedElements.length > 0)
                                                {
                                                        modelElementChangeView.append("Modified Model Element\n");
                                                        modelElementChangeHtml.append("<b>Modified Model Element</b><br>");

                                                        modelElementChangeView.append("Name\tType\tAction\n");
                                                        modelElementChangeHtml.append("<table border=\"1\" width=\"100%\" style=\"border-collapse: collapse;\"><tr><th>Name</th><th>Type</th><th>Action</th></tr>");

                                                        if(createdElements.length > 0)
                                                        {
                                                                for(ModelElementDiff created : createdElements)
                                                                {
                                                                        appendPlainRow(modelElementChangeView, getElementName(created), formatName(created.getType()), "Created");
                                                                        appendHtmlRow(modelElementChangeHtml, getElementName(created), formatName(created.getType()), "Created");
                                                                }
                                                        }

                                                        if(updatedElements.length > 0)
                                                        {
                                                                for(ModelElementDiff updated : updatedElements)
                                                                {
                                                                        appendPlainRow(modelElementChangeView, getElementName(updated), formatName(updated.getType()), "Updated");
                                                                        appendHtmlRow(modelElementChangeHtml, getElementName(updated), formatName(updated.getType()), "Updated");
                                                                }
                                                        }

                                                        if(deletedElements.length > 0)
                                                        {
                                                                for(ModelElementDiff deleted : deletedElements)
                                                                {
                                                                        appendPlainRow(modelElementChangeView, getElementName(deleted), formatName(deleted.getType()), "Deleted");
                                                                        appendHtmlRow(modelElementChangeHtml, getElementName(deleted), formatName(deleted.getType()), "Deleted");
                                                                }
                                                        }

                                                        modelElementChangeView.append("\n");
                                                        modelElementChangeHtml.append("</table>");
                                                }


                                                diffFile.close();
                                        }
                                        finally
                                        {
                                                outputFile.delete();
                                        }
                                }
                        }
                        finally
                        {
                                zipFile.close();
                        }
                }
                catch(IOException e)
                {
                        // Reading failures are logged and not rethrown, so mail still goes out
                        // with the header and any section text appended before the failure.
                        ErrorLogger.log(e);
                }

                //send
                MailMessage message = new MailMessage();
                // The subject is set once; recipient, bodies and sender are set anew on this same
                // message for each receiver.
                message.subject = "Project \"" + project.getName() + "\" change summary for revision " + revision;

                for(VPUser receiver : (List<VPUser>) allUsers)
                {
                        // Replaces the previous recipient, so each send carries a single address.
                        message.to = receiver.getInfo().getEmail();
                        String bodyText = textContent.toString();
                        String bodyHtml = htmlContent.toString();
                        // Only diagram watchers get the diagram section, placed before the model
                        // element section.
                        if(diagramWatchers.contains(receiver))
                        {
                                bodyText += diagramChangeView.toString();
                                bodyHtml += diagramChangeHtml.toString();
                        }

                        bodyText += modelElementChangeView.toString();
                        bodyHtml += modelElementChangeHtml.toString();

                        if(!bodyText.isEmpty())
                        {
                                message.textBody = bodyText;
                                message.htmlBody = bodyHtml;

                                // Send failures are caught for each receiver separately, so one
                                // failed address does not stop mail to the rest.
                                try
                                {
                                        VPServer server = ServerLocator.getServer();
                                        // When the cloud context mode is 1, the sender address
                                        // carries a fixed display name; otherwise the server's
                                        // mail address is used alone. Both forms read the address
                                        // from the server settings at send time.
                                        if(CloudContext.getInstance().getMode() == 1)
                                        {
                                                message.from = new InternetAddress(server.getMailServerEmail(), "ES Online Team");
                                        }
                                        else
                                        {
                                                message.from = new InternetAddress(server.getMailServerEmail());
                                        }
                                        MailSender.send(message);
                                }
                                catch(MessagingException exp)
                                {
                                        ErrorLogger.log(exp);
                                }
                                catch(UnsupportedEncodingException e)
                                {
                                        ErrorLogger.log(e);
                                }
                        }

                }
        }

        /**
         * Writes one tab-separated line of name, type and action.
         */
        private void appendPlainRow(StringBuffer view, String column1, String column2, String column3)
        {
                view.append(column1).append("\t").append(column2).append("\t").append(column3).append("\n");
        }

        /**
         * Writes one HTML table row, escaping each cell so that names containing markup characters
         * show as text.
         */
        private void appendHtmlRow(StringBuffer view, String column1, String column2, String column3)
        {
                view.append("<tr><td>").append(HtmlEscaper.escape(column1, true)).append("</td><td>").append(HtmlEscaper.escape(column2, true)).append("</td><td>").append(HtmlEscaper.escape(column3, true)).append("</td></tr>");
        }

        /**
         * Turns a raw type string into its display form through the shared TextFormatter.
         */
        private String formatName(String name)
        {
                return TextFormatter.getInstance().format(name);
        }

        /**
         * Looks the item id up through NameResolver. A resolve failure is logged and, like a null
         * or empty name, falls back to "<Unnamed>", so the row is still written.
         */
        private String getItemName(DiffItem item)
        {
                String itemId = item.getItemId();
                String name = null;
                try {
                        name = NameResolver.resolve(itemId).getName();
                } catch (NameResolveException e) {
                        ErrorLogger.log(e);
                }
                if(null == name || 0 == name.length()) {
                        name = "<Unnamed>";
                }
                return name;
        }

        /**
         * Uses the name stored in the diff, with the same "<Unnamed>" fallback for a null or empty
         * name.
         */
        private String getElementName(ModelElementDiff element)
        {
                String name = element.getName();
                if(name == null || name.length() == 0)
                {
                        name = "<Unnamed>";
                }
                return name;
        }
}
