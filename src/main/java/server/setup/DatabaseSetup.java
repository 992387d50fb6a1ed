/*
 * Prepares the database at startup. On an empty database it exports the full Hibernate schema,
 * records DATABASE_VERSION in a one-column DatabaseVersion table and inserts the default
 * organisation, admin and server rows. On an existing database it runs each newer patch and stores
 * that patch's version. It also computes tableNames, the mapped tables ordered so that referenced
 * tables come first, and publishes it in a static field. The version row is read and written over
 * a plain JDBC connection, while the default rows go through the persistent session.
 */
package server.setup;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.hibernate.boot.Metadata;
import org.hibernate.mapping.ForeignKey;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Table;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.schema.TargetType;

import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import app.account.EditionUpgrades;
import app.config.AppConfig;
import app.dbpatch.DatabasePatch;
import app.scrum.patch.ScrumTeamMigration;
import com.vp.vpserver.server.model.VPOrganization;
import com.vp.vpserver.server.model.VPServer;
import com.vp.vpserver.server.model.VPServerDesignPersistentManager;
import com.vp.vpserver.server.model.VPUser;
import com.vp.vpserver.server.model.VPUserInfo;
import common.ids.IdGenerator;
import common.util.IdFactory;

public class DatabaseSetup {
	public static final String DATABASE_VERSION = "20190301";
	/**
	 * Static, and rewritten by every initialize call; null until the first call.
	 */
	public static String[] tableNames;
	private final String warPath;

	public DatabaseSetup(String warPath) {
		this.warPath = warPath;
	}

	public void initialize() throws Exception {
		AppConfig config = AppConfig.load(warPath);
		Metadata metadata = VPServerDesignPersistentManager.instance().getMetadata();
		tableNames = tablesInDependencyOrder(metadata);
		try (Connection connection = DriverManager.getConnection(config.getJdbcUrl(), "SA", "")) {
			String version = readVersion(connection);
			// A null version means there is no DatabaseVersion table or no row in it, and it takes
			// the fresh-install branch.
			if (version == null) {
				SchemaExport export = new SchemaExport();
				// setHaltOnError makes the export stop at the first failing DDL statement instead
				// of skipping it.
				export.setHaltOnError(true);
				export.createOnly(EnumSet.of(TargetType.DATABASE), metadata);
				connection.createStatement().execute("create table DatabaseVersion (Version varchar(8))");
				try (PreparedStatement insert = connection.prepareStatement("insert into DatabaseVersion (Version) values (?)")) {
					insert.setString(1, DATABASE_VERSION);
					insert.executeUpdate();
				}
				createDefaultRows(config);
			} else {
				for (DatabasePatch patch : new DatabasePatch[] { new ScrumTeamMigration() }) {
					// Versions compare as strings, character by character: a patch version
					// "00000002" runs against a stored "00000001", while an equal version is
					// skipped. Each patch is compared with the version read at the start, not with
					// the one just written.
					if (patch.getVersion().compareTo(version) > 0) {
						patch.upgrade(connection);
						// The stored version is updated right after each patch, so a patch that
						// throws leaves it at the last one that succeeded.
						try (PreparedStatement update = connection.prepareStatement("update DatabaseVersion set Version = ?")) {
							update.setString(1, patch.getVersion());
							update.executeUpdate();
						}
					}
				}
			}
		}
	}

	/**
	 * Saves organisation 1 with its domain, an admin user with the manager role and an encrypted
	 * password, and a server row with the sender address. All of these go in one transaction,
	 * which is committed before the session is closed, and config.get is given a default for each
	 * value.
	 */
	private static void createDefaultRows(AppConfig config) throws Exception {
		PersistentSession session = VPServerDesignPersistentManager.instance().getSession();
		PersistentTransaction tx = session.beginTransaction();
		VPOrganization organization = new VPOrganization();
		organization.setId(1);
		organization.setName("Default");
		organization.setDomain(config.get("server.domain", "localhost"));
		session.saveOrUpdate(organization);
		VPUserInfo info = new VPUserInfo();
		info.setName("Admin");
		info.setEmail("Admin");
		info.setUserInfoId(IdGenerator.getInstance().nextId());
		VPUser admin = new VPUser();
		admin.setInfo(info);
		admin.setTwId(IdFactory.generate());
		admin.setManagerRole(true);
		admin.setPassword(EditionUpgrades.encryptPassword(config.get("admin.password", "admin")));
		session.saveOrUpdate(admin);
		VPServer server = new VPServer();
		server.setMailServerEmail(config.get("mail.from", "noreply@localhost"));
		session.saveOrUpdate(server);
		tx.commit();
		session.close();
	}

	// Each table comes after the tables its foreign keys point at (where the keys form no cycle).
	private static String[] tablesInDependencyOrder(Metadata metadata) {
		List<Table> tables = new ArrayList<Table>();
		for (PersistentClass entity : metadata.getEntityBindings()) {
			if (!tables.contains(entity.getTable())) {
				tables.add(entity.getTable());
			}
		}
		// Sorting by name makes the order deterministic: among the tables that are ready, the
		// alphabetically first wins.
		tables.sort(Comparator.comparing(Table::getName));
		List<String> ordered = new ArrayList<String>();
		while (!tables.isEmpty()) {
			// Picks the first remaining table that references no other remaining table; the other
			// != table check ignores a self-reference. If every table waits on another, which is a
			// cycle, the first table is taken anyway so the loop ends. Example: A references B and
			// B references nothing, so A is skipped, B is taken, then A.
			Table next = tables.stream().filter(table -> tables.stream().noneMatch(other -> other != table && references(table, other))).findFirst().orElse(tables.get(0));
			ordered.add(next.getName());
			tables.remove(next);
		}
		return ordered.toArray(new String[ordered.size()]);
	}

	private static boolean references(Table from, Table to) {
		for (Iterator<ForeignKey> keys = from.getForeignKeyIterator(); keys.hasNext();) {
			if (keys.next().getReferencedTable() == to) {
				return true;
			}
		}
		return false;
	}

	private static String readVersion(Connection connection) throws SQLException {
		try (ResultSet tables = connection.getMetaData().getTables(null, null, "DATABASEVERSION", null)) {
			if (!tables.next()) {
				return null;
			}
		}
		try (ResultSet version = connection.createStatement().executeQuery("select Version from DatabaseVersion")) {
			// A table that exists but is empty also yields null.
			return version.next() ? version.getString(1) : null;
		}
	}
}
