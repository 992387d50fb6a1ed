// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm;

import org.hibernate.Transaction;

public class PersistentTransaction {
	private final Transaction transaction;

	PersistentTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public void commit() throws PersistentException {
		try {
			if (transaction.isActive()) {
				transaction.commit();
			}
		} catch (RuntimeException e) {
			throw new PersistentException(e);
		}
	}

	public void rollback() throws PersistentException {
		try {
			if (transaction.isActive()) {
				transaction.rollback();
			}
		} catch (RuntimeException e) {
			throw new PersistentException(e);
		}
	}
}
