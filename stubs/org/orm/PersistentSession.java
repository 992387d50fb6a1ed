// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
// One session is bound to each thread; close() unbinds it, rolling back an open transaction.
package org.orm;

import java.io.Serializable;
import java.util.function.Supplier;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class PersistentSession {
	private static final ThreadLocal<PersistentSession> CURRENT = new ThreadLocal<PersistentSession>();
	private final Session session;

	private PersistentSession(Session session) {
		this.session = session;
	}

	public static PersistentSession current(SessionFactory factory) throws PersistentException {
		PersistentSession threadSession = CURRENT.get();
		if (threadSession == null || !threadSession.session.isOpen()) {
			try {
				threadSession = new PersistentSession(factory.openSession());
			} catch (RuntimeException e) {
				throw new PersistentException(e);
			}
			CURRENT.set(threadSession);
		}
		return threadSession;
	}

	public static void closeCurrent() {
		PersistentSession threadSession = CURRENT.get();
		if (threadSession != null) {
			try {
				threadSession.close();
			} catch (PersistentException e) {
				CURRENT.remove();
			}
		}
	}

	public PersistentTransaction beginTransaction() throws PersistentException {
		return call(() -> new PersistentTransaction(session.getTransaction().isActive() ? session.getTransaction() : session.beginTransaction()));
	}

	public Query createQuery(String hql) {
		return session.createQuery(hql);
	}

	public Criteria createCriteria(Class entity) {
		return session.createCriteria(entity);
	}

	public void flush() {
		session.flush();
	}

	public void clear() {
		session.clear();
	}

	public void evict(Object entity) {
		session.evict(entity);
	}

	public SessionFactory getSessionFactory() {
		return session.getSessionFactory();
	}

	public Object get(Class entity, Serializable id) throws PersistentException {
		return call(() -> session.get(entity, id));
	}

	public boolean saveOrUpdate(Object entity) throws PersistentException {
		return call(() -> { session.saveOrUpdate(entity); return true; });
	}

	public boolean delete(Object entity) throws PersistentException {
		return call(() -> { session.delete(entity); return true; });
	}

	public void close() throws PersistentException {
		if (CURRENT.get() == this) {
			CURRENT.remove();
		}
		call(() -> {
			if (session.isOpen()) {
				if (session.getTransaction().isActive()) {
					session.getTransaction().rollback();
				}
				session.close();
			}
			return null;
		});
	}

	private static <T> T call(Supplier<T> work) throws PersistentException {
		try {
			return work.get();
		} catch (RuntimeException e) {
			throw new PersistentException(e);
		}
	}
}
