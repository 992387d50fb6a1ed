/*
 * Holds a process-wide, in-memory cache of process map names, which reindex refreshes one map at a
 * time from the database.
 */
package app.index;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.orm.PersistentException;

import app.cloud.CloudContext;
import com.vp.vpserver.server.model.PmMap;
import com.vp.vpserver.server.model.PmMapCriteria;

public class ProcessMapIndex {
	private static final ProcessMapIndex instance = new ProcessMapIndex();
	/**
	 * Keys are "orgId:mapId", so org 7 and map 42 give "7:42", and maps of different organisations
	 * never collide.
	 */
	private final Map<String, String> names = new ConcurrentHashMap<String, String>();

	public static ProcessMapIndex getInstance() {
		return instance;
	}

	public void reindex(int mapId) throws PersistentException {
		PmMapCriteria criteria = new PmMapCriteria();
		criteria.mapId.eq(mapId);
		PmMap map = criteria.uniquePmMap();
		String key = CloudContext.getCurrentOrgId() + ":" + mapId;
		// A missing map or a null name drops the entry, since ConcurrentHashMap rejects null
		// values.
		if (map == null || map.getName() == null) {
			names.remove(key);
		} else {
			names.put(key, map.getName());
		}
	}
}
