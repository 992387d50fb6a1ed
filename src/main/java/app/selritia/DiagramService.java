/*
 * Serves published diagrams and their discussion topics to mobile clients, and publishes diagrams
 * from check-in archives. Each instance works for one client session and one diagram, named by its
 * public diagramId, which openDiagram may switch. The later calls load that diagram through find,
 * check access with the VISIBLE clause, and read shapes parsed from its stored JSON. Posting and
 * replying write a topic and its content, then record a notification and send a mail to each
 * eligible user at most once. The static publish and committed read a check-in zip's diff entry to
 * create or update published rows and to alert followers of changed diagrams.
 */
package app.selritia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.mail.MessagingException;

import org.hibernate.Query;
import org.orm.PersistentException;

import com.google.gson.Gson;

import app.cloud.CloudContext;
import app.image.FilePaths;
import app.mail.MailSender;
import app.session.ChangeSource;
import com.vp.vpserver.client.model.selritia.DiagramDTO;
import com.vp.vpserver.client.model.selritia.DiagramDetailDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.ShapeDetailDTO;
import com.vp.vpserver.client.model.selritia.TopicContentDTO;
import com.vp.vpserver.client.model.selritia.TopicSummaryDTO;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.client.rpc.AuthorizationException;
import com.vp.vpserver.server.model.TWBranch;
import com.vp.vpserver.server.model.TWBranchDAO;
import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectDAO;
import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramCriteria;
import com.vp.vpserver.server.model.TWTopic;
import com.vp.vpserver.server.model.TWTopicContent;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserCriteria;
import com.vp.vpserver.server.publisher.model.ShowingSelriTiaDiagram;
import common.ids.IdGenerator;
import common.io.FileUtils;
import common.logging.ErrorLogger;
import core.diff.DiffFile;
import core.diffmodel.DiagramDiff;
import core.diffmodel.DiffItem;
import server.core.MailMessage;
import server.publish.ReplyInfo;

/** A published diagram (clients name it by TWPublishDiagram.diagramId) and its topics, for the members of its project or branch and the users it is shared with. */
public class DiagramService {
	/**
	 * A user sees a diagram through a link to its project, a link to its branch, or a share; the
	 * leading space and brackets let callers append it after "and", with :user bound to a VPUser
	 * Id.
	 */
	private static final String VISIBLE = " (d.projectId in (select l.tWProjectId from VPUser_TWProject l where l.vPUser.Id = :user)"
			+ " or d.branchId in (select l.tWBranchId from VPUser_TWProject l where l.vPUser.Id = :user)"
			+ " or d.Id in (select s.publishDiagram.Id from TWPublishSharedDiagram s where s.sharedTo.user.Id = :user))";

	/**
	 * Each row holds the topic, the diagram's public diagramId and the topic's content count,
	 * which topics() reads in that order; the trailing "and " expects a condition appended, and
	 * t.diagramId holds the internal diagram Id.
	 */
	private static final String TOPICS = "select t, d.diagramId, (select count(c) from TWTopicContent c where c.replyToTopic = t)"
			+ " from TWTopic t, TWPublishDiagram d where d.Id = t.diagramId and ";

	/**
	 * Supplies the client id under which the showing diagram is recorded.
	 */
	private final ChangeSource session;

	/**
	 * Public diagramId, not the table's Id; openDiagram may replace it.
	 */
	private int diagramId;

	/**
	 * Names the acting user through its user info id.
	 */
	private final SelriTiaClientRefreshHash hash;

	public DiagramService(ChangeSource session, int diagramId, SelriTiaClientRefreshHash hash) {
		this.session = session;
		this.diagramId = diagramId;
		this.hash = hash;
	}

	public DiagramService(ChangeSource session, SelriTiaClientRefreshHash hash) {
		// Starts at diagram id 0 until openDiagram adopts the id of a diagram it finds.
		this(session, 0, hash);
	}

	public void openDiagram(String projectTwId, String diagramTwId, String wireframeStateId, boolean isTrunk) {
		ShowingSelriTiaDiagram showing = null;
		try {
			// Without a diagram tw id the current diagramId is looked up; otherwise the project or
			// branch tw id, the diagram tw id and the wireframe state select the diagram.
			TWPublishDiagram diagram = diagramTwId == null ? find(diagramId) : find(projectTwId, diagramTwId, wireframeStateId, isTrunk);
			if (diagram != null) {
				diagramId = diagram.getDiagramId();
				// A diagram that exists but is hidden from the user is still adopted as diagramId,
				// while the showing diagram becomes null.
				showing = canView(diagram) ? new ShowingSelriTiaDiagram(diagramId) : null;
			}
		} catch (PersistentException e) {
			throw new IllegalStateException(e);
		}
		// The outcome is recorded on the client's hash entry every time, so a failed open clears
		// any earlier showing diagram.
		HashRegistry.getInstance().forClient(session.getClientId()).setShowingDiagram(showing);
	}

	public SelriTiaRequestResult loadDiagram(long latestTopicReplyAt) throws DiagramServiceException, AuthorizationException {
		try {
			TWPublishDiagram diagram = find(diagramId);
			if (diagram == null) {
				throw new DiagramServiceException("The diagram is not published.");
			}
			if (!canView(diagram)) {
				throw new AuthorizationException("The diagram is not shared with you.");
			}
			DiagramDTO dto = content(diagram);
			dto.setDiagramId(diagramId);
			dto.setName(diagram.getName());
			// Only topics replied to after latestTopicReplyAt come back, newest first; write
			// stamps epoch milliseconds, so 0 returns every topic it stamped.
			dto.setTopics(topics(DashboardService.session().createQuery(TOPICS + "d.Id = :id and t.lastReplyAt > :since order by t.lastReplyAt desc")
					.setInteger("id", diagram.getId()).setLong("since", latestTopicReplyAt)));
			return new SelriTiaRequestResult(dto);
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getDiagramDetail() throws DiagramServiceException {
		try {
			TWPublishDiagram diagram = viewable(diagramId);
			// Both counts key on the internal Id, and viewers counts the diagram's share rows.
			int topics = count("select count(t) from TWTopic t where t.diagramId = :id", diagram);
			int viewers = count("select count(s) from TWPublishSharedDiagram s where s.publishDiagram.Id = :id", diagram);
			return new SelriTiaRequestResult(new DiagramDetailDTO(diagramId, diagram.getName(), content(diagram).getType(),
					diagram.getProject() == null ? null : diagram.getProject().getName(), topics, viewers));
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getShapeDetail(String modelId) throws DiagramServiceException {
		try {
			DiagramDTO content = content(viewable(diagramId));
			// A linear scan in which a null shape array leads to the not-found error, and
			// Objects.equals lets a null modelId match a shape whose model id is null.
			for (int i = 0; content.getShapes() != null && i < content.getShapes().length; i++) {
				if (Objects.equals(modelId, content.getShapes()[i].getModelId())) {
					return new SelriTiaRequestResult(content.getShapes()[i]);
				}
			}
			throw new DiagramServiceException("The diagram has no element " + modelId + ".");
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getTopicSummaries(ShowingSelriTiaDiagram showing, String modelId) throws DiagramServiceException {
		try {
			// Uses the client's showing diagram rather than this instance's diagramId, and checks
			// access again.
			TWPublishDiagram diagram = viewable(showing.getDiagramId());
			return new SelriTiaRequestResult(topics(DashboardService.session().createQuery(TOPICS + "d.Id = :id and t.modelId = :model order by t.lastReplyAt desc")
					.setInteger("id", diagram.getId()).setString("model", modelId)));
		} catch (PersistentException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public SelriTiaRequestResult getTopics(long latestTopicReplyAt) throws PersistentException {
		// Spans every diagram the user can see, not just one, keeping only topics replied to after
		// the given time.
		return new SelriTiaRequestResult(topics(DashboardService.session().createQuery(TOPICS + "t.lastReplyAt > :since and" + VISIBLE + " order by t.lastReplyAt desc")
				.setLong("since", latestTopicReplyAt).setInteger("user", DashboardService.userId(hash))));
	}

	public void refreshShowingDiagram() {
		try {
			TWPublishDiagram diagram = find(diagramId);
			// Only clears the showing diagram: one that is still visible is left as it was, and a
			// database error is logged and changes nothing.
			if (diagram == null || !canView(diagram)) {
				HashRegistry.getInstance().forClient(session.getClientId()).setShowingDiagram(null);
			}
		} catch (PersistentException e) {
			ErrorLogger.log(e);
		}
	}

	public void post(String modelId, String title, TopicContentDTO content, String uploadId) throws DiagramServiceException {
		try {
			TWPublishDiagram diagram = viewable(diagramId);
			TWTopic topic = new TWTopic();
			// Topic ids come from the shared IdGenerator, while the topic's diagramId holds the
			// internal Id.
			topic.setTopicId(IdGenerator.getInstance().nextId());
			topic.setDiagramId(diagram.getId());
			topic.setModelId(modelId);
			topic.setTitle(title);
			VPUser sender = DashboardService.user(hash.getUserInfoId());
			TWTopicContent post = write(topic, sender, content, uploadId);
			// Seeding the set with the sender keeps the poster from being mailed.
			Set<Integer> mailed = new HashSet<Integer>(List.of(sender.getId()));
			// Each follower who can still view the diagram gets a notification row and a new-post
			// mail.
			for (VPUser follower : diagram.watchedBy.toArray()) {
				if (mailable(mailed, follower, diagram)) {
					mail(SelriTiaMail.newPostMail(serverUrl(), sender, follower, diagram.getProject(), diagram.getBranch(), diagram,
							DashboardService.notice(follower, diagram, DashboardService.TOPIC, post)));
				}
			}
			// The poster then follows the diagram, so later posts and commits reach them.
			diagram.watchedBy.add(sender);
		} catch (PersistentException | IOException | MessagingException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	public void reply(int topicId, TopicContentDTO content, String uploadId, int[] notifyUserIds) throws DiagramServiceException {
		try {
			Object[] row = (Object[]) DashboardService.session().createQuery("select t, d.diagramId from TWTopic t, TWPublishDiagram d where d.Id = t.diagramId"
					+ " and t.topicId = :topic and t.orgId = :org").setInteger("topic", topicId).setInteger("org", CloudContext.getCurrentOrgId()).uniqueResult();
			// A topic that is missing or belongs to another organisation gives a null row, and
			// viewable then looks up diagram id -1 instead of reading a null row; access is
			// checked before anything is written.
			TWPublishDiagram diagram = viewable(row == null ? -1 : (Integer) row[1]);
			// Authors come in creation order, so the first is the topic's creator; they are read
			// before the new reply is written, so that reply is not in the list.
			List<VPUser> authors = DashboardService.session().createQuery("select c.author from TWTopicContent c where c.replyToTopic = :topic order by c.Id")
					.setEntity("topic", row[0]).list();
			VPUser sender = DashboardService.user(hash.getUserInfoId());
			TWTopicContent reply = write((TWTopic) row[0], sender, content, uploadId);
			ReplyInfo info = new ReplyInfo();
			if (notifyUserIds != null && notifyUserIds.length > 0) {
				VPUserCriteria criteria = new VPUserCriteria();
				criteria.createInfoCriteria().userInfoId.in(notifyUserIds);
				// The named users are stored on info, which the creator and author mails receive.
				info.notifyUsers = new ArrayList<VPUser>(Arrays.asList(criteria.listVPUser()));
			}
			String url = serverUrl();
			Set<Integer> mailed = new HashSet<Integer>(List.of(sender.getId()));
			VPUser creator = authors.isEmpty() ? null : authors.get(0);
			// The order of mailing decides which mail each person gets: the creator first, then
			// named users, then earlier authors; a creator also named in notifyUserIds gets only
			// the creator's mail.
			if (mailable(mailed, creator, diagram)) {
				mail(SelriTiaMail.postRepliedMail(url, sender, creator, diagram.getProject(), diagram.getBranch(), diagram,
						DashboardService.notice(creator, diagram, DashboardService.TOPIC, reply), info));
			}
			for (VPUser user : info.notifyUsers == null ? new ArrayList<VPUser>() : info.notifyUsers) {
				if (mailable(mailed, user, diagram)) {
					mail(SelriTiaMail.replyNotifyMail(url, sender, user, diagram.getProject(), diagram.getBranch(), diagram,
							DashboardService.notice(user, diagram, DashboardService.TOPIC, reply)));
				}
			}
			for (VPUser user : authors) {
				if (mailable(mailed, user, diagram)) {
					mail(SelriTiaMail.replyRepliedMail(url, sender, user, diagram.getProject(), diagram.getBranch(), diagram,
							DashboardService.notice(user, diagram, DashboardService.TOPIC, reply), info));
				}
			}
			// As in post, the replier follows the diagram afterwards.
			diagram.watchedBy.add(sender);
		} catch (PersistentException | IOException | MessagingException e) {
			throw new DiagramServiceException(e.getMessage());
		}
	}

	/** Publishes the diagrams that a check-in creates or updates ("diagram c|u" lines), with the shapes of the archive's diagrams/<id>.json entries. */
	public static void publish(TWProject project, File changeFile) throws PersistentException, IOException {
		// The zip is closed on every exit, including the early return for archives without a diff.
		try (ZipFile zip = new ZipFile(changeFile)) {
			DiffFile diff = diff(zip);
			if (diff == null) {
				return;
			}
			// Created diagrams are handled before updated ones.
			for (char action : "cu".toCharArray()) {
				for (DiagramDiff line : diff.getDiagrams(action)) {
					// Only trunk, non-wireframe rows match, keyed by the diagram's vp id within
					// the project.
					TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
					criteria.projectId.eq(project.getId());
					criteria.branchId.isNull();
					criteria.vpWireframeStateId.isNull();
					criteria.vpId.eq(line.getId());
					TWPublishDiagram diagram = criteria.uniqueTWPublishDiagram();
					if (diagram == null) {
						diagram = new TWPublishDiagram();
						diagram.setProjectId(project.getId());
						diagram.setName(line.getName());
						diagram.setVpId(line.getId());
						// A new row gets a public id from IdGenerator and the diff's name; an
						// existing row keeps its name.
						diagram.setDiagramId(IdGenerator.getInstance().nextId());
					}
					ZipEntry shapes = zip.getEntry("diagrams/" + line.getId() + ".json");
					if (shapes != null) {
						File file = new File(project.getProjectDir(), "diagrams/" + line.getId() + ".json");
						file.getParentFile().mkdirs();
						// Replaces any earlier shapes file for the diagram.
						Files.copy(zip.getInputStream(shapes), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					// Flags the thumbnail for regeneration, with the current time as its priority
					// value.
					diagram.setThumbnailOutdated(true);
					diagram.setThumbnailUpdatePriority(System.currentTimeMillis());
					DiagramSync.updateDiagram(project.getProjectDir(), diagram);
					DashboardService.session().saveOrUpdate(diagram);
				}
			}
		}
	}

	private static DiffFile diff(ZipFile zip) throws IOException {
		// A change file without diff.vppdif yields null, and both callers then return early.
		ZipEntry entry = zip.getEntry("diff.vppdif");
		if (entry == null) {
			return null;
		}
		// DiffFile.load reads a file, so the entry is copied to a temporary file, which finally
		// deletes on every exit.
		File copy = File.createTempFile("vptw", ".vppdif");
		try {
			FileUtils.copy(zip.getInputStream(entry), copy);
			DiffFile diff = DiffFile.load(copy);
			diff.close();
			return diff;
		} finally {
			copy.delete();
		}
	}

	public static void committed(TWProject project, File changeFile, int userInfoId) throws PersistentException, IOException, MessagingException {
		// A set, so a diagram that is both updated and holding changed items is alerted once.
		Set<String> ids = new HashSet<String>();
		try (ZipFile zip = new ZipFile(changeFile)) {
			DiffFile diff = diff(zip);
			if (diff == null) {
				return;
			}
			for (DiagramDiff diagram : diff.getDiagrams('u')) {
				ids.add(diagram.getId());
			}
			for (char action : "cud".toCharArray()) {
				// Created, updated or deleted diagram items also mark their diagram as changed.
				for (DiffItem item : diff.getDiagramItems(action)) {
					ids.add(item.getDiagramId());
				}
			}
		}
		// Runs after the zip is closed; the committer is left out of the mails.
		VPUser committer = DashboardService.user(userInfoId);
		for (String id : ids) {
			TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
			criteria.projectId.eq(project.getId());
			criteria.branchId.isNull();
			criteria.vpId.eq(id);
			// Matches trunk rows of any wireframe state with that vp id.
			for (TWPublishDiagram diagram : (List<TWPublishDiagram>) criteria.list()) {
				// The mailed set restarts for each diagram, so a follower of two changed diagrams
				// gets two mails.
				Set<Integer> mailed = new HashSet<Integer>(List.of(committer.getId()));
				for (VPUser follower : diagram.watchedBy.toArray()) {
					if (mailable(mailed, follower, diagram)) {
						DashboardService.notice(follower, diagram, DashboardService.FOLLOWED, null);
						mail(SelriTiaMail.diagramCommittedMail(serverUrl(), committer, follower, project, null, diagram));
					}
				}
			}
		}
	}

	/**
	 * Failures are logged rather than thrown, so one failed send does not stop the remaining
	 * mails.
	 */
	static void mail(MailMessage message) {
		try {
			MailSender.send(message);
		} catch (MessagingException e) {
			ErrorLogger.log(e);
		}
	}

	static String serverUrl() {
		// Drops one trailing slash so paths can be appended to the base URL.
		return CloudContext.getBaseUrl().replaceAll("/$", "");
	}

	private static boolean mailable(Set<Integer> mailed, VPUser user, TWPublishDiagram diagram) throws PersistentException {
		// Order matters: null users are skipped, add returns false for a user already seen, and a
		// user who fails canView stays in the set and is not checked again.
		return user != null && mailed.add(user.getId()) && canView(diagram, user.getId());
	}

	private static TWTopicContent write(TWTopic topic, VPUser author, TopicContentDTO dto, String uploadId) throws PersistentException, IOException {
		// The new reply time drives the since filters and the newest-first order of topic lists.
		topic.setLastReplyAt(System.currentTimeMillis());
		DashboardService.session().saveOrUpdate(topic);
		TWTopicContent content = new TWTopicContent();
		content.setReplyToTopic(topic);
		content.setAuthor(author);
		content.setContent(dto.getContent());
		DashboardService.session().saveOrUpdate(content);
		if (uploadId != null) {
			// The image file is named by the content's id, so the content is saved first; the
			// upload is then moved there, replacing any earlier file.
			File image = TopicImages.getImageFile(content.getTopicContentId());
			image.getParentFile().mkdirs();
			Files.move(FilePaths.getUploadFile(author.getInfo().getUserInfoId(), uploadId).toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return content;
	}

	private TWPublishDiagram find(int id) throws PersistentException {
		TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
		criteria.diagramId.eq(id);
		return criteria.uniqueTWPublishDiagram();
	}

	private TWPublishDiagram find(String projectTwId, String diagramTwId, String wireframeStateId, boolean isTrunk) throws PersistentException {
		TWPublishDiagramCriteria criteria = new TWPublishDiagramCriteria();
		// Matches the wireframe state exactly, with null selecting the plain diagram.
		criteria.vpId.eq(diagramTwId);
		if (wireframeStateId != null) {
			criteria.vpWireframeStateId.eq(wireframeStateId);
		} else {
			criteria.vpWireframeStateId.isNull();
		}
		// For trunk the tw id names a project, otherwise a branch, and an unknown one is compared
		// as -1.
		if (isTrunk) {
			TWProject project = TWProjectDAO.loadByTwId(projectTwId);
			criteria.projectId.eq(project == null ? -1 : project.getId());
		} else {
			TWBranch branch = TWBranchDAO.loadByTwId(projectTwId);
			criteria.branchId.eq(branch == null ? -1 : branch.getId());
		}
		return criteria.uniqueTWPublishDiagram();
	}

	private boolean canView(TWPublishDiagram diagram) throws PersistentException {
		return canView(diagram, DashboardService.userId(hash));
	}

	private static boolean canView(TWPublishDiagram diagram, int userId) throws PersistentException {
		// True when the count finds the diagram visible to the given user.
		return ((Number) DashboardService.session().createQuery("select count(d) from TWPublishDiagram d where d.Id = :id and" + VISIBLE)
				.setInteger("id", diagram.getId()).setInteger("user", userId).uniqueResult()).intValue() > 0;
	}

	private TWPublishDiagram viewable(int id) throws PersistentException, DiagramServiceException {
		TWPublishDiagram diagram = find(id);
		// Missing and hidden diagrams give the same message.
		if (diagram == null || !canView(diagram)) {
			throw new DiagramServiceException("The diagram is not available.");
		}
		return diagram;
	}

	private static DiagramDTO content(TWPublishDiagram diagram) {
		// A diagram with no stored content parses as an empty object, which gives a DTO with
		// default fields.
		return new Gson().fromJson(diagram.getContent() == null ? "{}" : diagram.getContent(), DiagramDTO.class);
	}

	private static int count(String hql, TWPublishDiagram diagram) throws PersistentException {
		return ((Number) DashboardService.session().createQuery(hql).setInteger("id", diagram.getId()).uniqueResult()).intValue();
	}

	private static TopicSummaryDTO[] topics(Query query) {
		// Rows are read by position as topic, public diagramId and reply count, the count taken as
		// Number because HQL count returns Long.
		List<Object[]> rows = query.list();
		TopicSummaryDTO[] topics = new TopicSummaryDTO[rows.size()];
		for (int i = 0; i < topics.length; i++) {
			TWTopic topic = (TWTopic) rows.get(i)[0];
			topics[i] = new TopicSummaryDTO(topic.getTopicId(), (Integer) rows.get(i)[1], topic.getModelId(), topic.getTitle(),
					((Number) rows.get(i)[2]).intValue(), topic.getLastReplyAt());
		}
		return topics;
	}
}
