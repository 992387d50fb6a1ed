/*
 * Applies one schema patch to a JDBC connection, with subclasses supplying the version, the SQL to
 * run and a default-team fix-up. upgrade first works out the database vendor from the connection
 * metadata and stores it as a number that subclasses read through getScript. It then executes
 * every upgrade statement. Last, it runs patchDefaultTeams inside a transaction on the shared ORM
 * session.
 */
package app.dbpatch;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

public abstract class DatabasePatch {
	/**
	 * A vendor's position in this array plus one is the number stored in script, so reordering the
	 * array changes what getScript reports.
	 */
	private static final String[] VENDORS = { "oracle", "mysql", "microsoft", "postgres", "hsql" };
	private int script;

	public abstract String getVersion();

	protected abstract PatchStatement[] getUpgradeScripts();

	protected abstract String[] getRollbackScripts();

	protected abstract boolean patchDefaultTeams(PersistentSession session) throws PersistentException;

	/**
	 * Returns 0 before upgrade runs or when no vendor matches, otherwise 1 to 5; a product name
	 * containing "mysql" gives 2.
	 */
	protected int getScript() {
		return script;
	}

	public void upgrade(Connection connection) throws SQLException, PersistentException {
		String vendor = connection.getMetaData().getDatabaseProductName().toLowerCase();
		for (int i = 0; i < VENDORS.length; i++) {
			// Each entry is tested as a substring of the lowercased product name, so if several
			// match, the last one wins.
			if (vendor.contains(VENDORS[i])) {
				script = i + 1;
			}
		}
		// The vendor number is already set here, so getUpgradeScripts may depend on getScript;
		// statements run in array order and the first SQLException stops the rest.
		try (Statement statement = connection.createStatement()) {
			for (PatchStatement sql : getUpgradeScripts()) {
				statement.execute(sql.getSql());
			}
		}
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = session.beginTransaction();
		// Runs only after all the SQL has executed, and the commit follows whatever this returns.
		patchDefaultTeams(session);
		tx.commit();
	}
}
