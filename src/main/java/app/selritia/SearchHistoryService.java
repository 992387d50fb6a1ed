/*
 * Records each phrase a user searches for and returns the topics that match it. search first
 * upserts a history row for the user and exact phrase with the current time, then runs one HQL
 * query matching the lowercased phrase against topic titles or the content of any reply. Results
 * are limited to diagrams in projects linked to the user or shared with him, newest topic first.
 * One row more than a page is fetched so the reply can say whether further results exist.
 * getSearchHistories lists the user's stored phrases newest first. Both methods resolve the user
 * from the refresh hash and run in the session from DashboardService.session().
 */
package app.selritia;

import java.util.List;

import org.orm.PersistentException;

import com.vp.vpserver.client.model.selritia.SearchHistoryDTO;
import com.vp.vpserver.client.model.selritia.SearchResultDTO;
import com.vp.vpserver.client.model.selritia.SearchTopicResultDTO;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;
import com.vp.vpserver.client.model.selritia.result.SelriTiaRequestResult;
import com.vp.vpserver.server.model.SelriTiaSearchHistory;
import com.vp.vpserver.server.model.TWTopic;

/** Topic search over the diagrams the user sees (his projects' and those shared with him) and his search history. */
public class SearchHistoryService {
	/**
	 * Page size; search requests PAGE + 1 rows to detect whether more results exist.
	 */
	private static final int PAGE = 20;

	/**
	 * Each row is [TWTopic, published diagramId]; :phrase must already be lowercased and wrapped
	 * in %, :user is the user id.
	 */
	private static final String SEARCH = "select t, d.diagramId from TWTopic t, TWPublishDiagram d where d.Id = t.diagramId"
			+ " and (lower(t.title) like :phrase or t.Id in (select c.replyToTopic.Id from TWTopicContent c where lower(c.content) like :phrase))"
			+ " and (d.projectId in (select l.tWProjectId from VPUser_TWProject l where l.vPUser.Id = :user)"
			+ " or d.Id in (select s.publishDiagram.Id from TWPublishSharedDiagram s where s.sharedTo.user.Id = :user))"
			+ " order by t.topicId desc";

	/**
	 * Client refresh hash from which the current user is resolved.
	 */
	private SelriTiaClientRefreshHash hash;

	public SearchHistoryService(SelriTiaClientRefreshHash hash, String sessionId) {
		this.hash = hash;
	}

	public SelriTiaRequestResult getSearchHistories() throws PersistentException {
		// Newest searches first, by the time stamp search sets on every call.
		List<SelriTiaSearchHistory> rows = DashboardService.session()
				.createQuery("from SelriTiaSearchHistory where userId = :user order by searchedAt desc")
				.setInteger("user", DashboardService.userId(hash)).list();
		SearchHistoryDTO[] histories = new SearchHistoryDTO[rows.size()];
		for (int i = 0; i < histories.length; i++) {
			histories[i] = new SearchHistoryDTO(rows.get(i).getPhrase(), rows.get(i).getSearchedAt());
		}
		return new SelriTiaRequestResult(histories);
	}

	public SelriTiaRequestResult search(String phrase) throws PersistentException {
		// Lowercased to match lower() in the query and wrapped so the phrase may appear anywhere;
		// for example "Login" becomes "%login%".
		String pattern = "%" + phrase.toLowerCase() + "%";
		int user = DashboardService.userId(hash);
		// History keeps one row per user and exact phrase, which uniqueResult relies on.
		SelriTiaSearchHistory history = (SelriTiaSearchHistory) DashboardService.session()
				.createQuery("from SelriTiaSearchHistory where userId = :user and phrase = :phrase")
				.setInteger("user", user).setString("phrase", phrase).uniqueResult();
		// First search for this phrase: a new row is created.
		if (history == null) {
			history = new SelriTiaSearchHistory();
			history.setUserId(user);
			history.setPhrase(phrase);
		}
		// A repeated search only refreshes the time, moving the phrase to the top of the history.
		history.setSearchedAt(System.currentTimeMillis());
		DashboardService.session().saveOrUpdate(history);

		// Fetches up to PAGE + 1 = 21 rows.
		List<Object[]> topics = DashboardService.session().createQuery(SEARCH).setString("phrase", pattern)
				.setInteger("user", user).setMaxResults(PAGE + 1).list();
		// Example: 21 rows yield 20 results and a "more" flag of true; 7 rows yield 7 results and
		// false.
		SearchTopicResultDTO[] results = new SearchTopicResultDTO[Math.min(topics.size(), PAGE)];
		for (int i = 0; i < results.length; i++) {
			TWTopic topic = (TWTopic) topics.get(i)[0];
			// Column 1 is d.diagramId, returned boxed as an Integer.
			results[i] = new SearchTopicResultDTO(topic.getTopicId(), (Integer) topics.get(i)[1], topic.getModelId(), topic.getTitle());
		}
		return new SelriTiaRequestResult(new SearchResultDTO(results, topics.size() > PAGE));
	}
}
