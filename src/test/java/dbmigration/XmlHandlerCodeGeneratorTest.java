/*
 * Runs the XML saver and loader code generator against the real mapping and checks its output
 * files and the order in which it lists tables. Constructing the generator writes the files into
 * migration_src and logs each table name as a quoted name followed by a comma; a temporary logging
 * handler collects those names in order. A long-keyed entity built from inline mapping XML is then
 * passed to the private loader generator by reflection, and finally every many-to-one in the
 * mapping is checked to point to a table listed earlier.
 */
package dbmigration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hibernate.boot.Metadata;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.dialect.HSQLDialect;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Value;
import org.junit.jupiter.api.Test;

import com.vp.vpserver.server.model.VPServerDesignPersistentManager;

class XmlHandlerCodeGeneratorTest {
	@Test
	void writesSaversAndLoadersAndListsTablesAfterTheirDependencies() throws Exception {
		List<String> tables = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				String line = record.getMessage();
				// Keeps only messages shaped like "VPUser", (a quoted word and a comma), and
				// stores the name without the quotes and comma, here VPUser.
				if (line != null && line.matches("\"\\w+\",")) {
					tables.add(line.substring(1, line.length() - 2));
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("vpserver").addHandler(handler);
		XmlHandlerCodeGenerator generator;
		try {
			// The handler is removed in finally, so later logging through "vpserver" is not
			// collected even if construction throws.
			generator = new XmlHandlerCodeGenerator();
		} finally {
			Logger.getLogger("vpserver").removeHandler(handler);
		}
		File out = new File("migration_src/dbmigration/impl/xml");
		assertTrue(new File(out, "VPUserXmlSaver.java").isFile());
		assertTrue(new File(out, "VPUserXmlLoader.java").isFile());
		assertTrue(Files.readString(new File(out, "TaggedWebDiagramXmlSaver.java").toPath()).contains("\"diagramId\""));
		assertTrue(Files.readString(new File(out, "TaggedWebMapXmlSaver.java").toPath()).contains("\"mapId\""));
		assertTrue(tables.indexOf("TWPublishDiagram") < tables.indexOf("TWPublisherUpdate"));
		// Builds mapping metadata on its own with the HSQL dialect and without JDBC metadata
		// defaults, so no database connection is needed for the single entity with a long Id.
		Metadata longKeyed = new MetadataSources(new StandardServiceRegistryBuilder().applySetting("hibernate.dialect", HSQLDialect.class.getName())
				.applySetting("hibernate.temp.use_jdbc_metadata_defaults", "false").build()).addInputStream(new ByteArrayInputStream(
						"<hibernate-mapping><class entity-name=\"LongKeyed\"><id name=\"Id\" type=\"long\"/></class></hibernate-mapping>".getBytes()))
				.buildMetadata();
		Method loader = XmlHandlerCodeGenerator.class.getDeclaredMethod("generateXmlLoader", PersistentClass.class, Map.class);
		loader.setAccessible(true);
		// generateXmlLoader is private, so it is reached through reflection with an empty map as
		// its second argument.
		loader.invoke(generator, longKeyed.getEntityBinding("LongKeyed"), new HashMap<String, String>());
		File longLoader = new File(out, "LongKeyedXmlLoader.java");
		assertTrue(Files.readString(longLoader.toPath()).contains("long lPK = super.loadPropertyAsLong(\"Id\""));
		// The generated file is deleted after the check so that it does not stay among the real
		// generated sources.
		longLoader.delete();
		for (PersistentClass entity : VPServerDesignPersistentManager.instance().getMetadata().getEntityBindings()) {
			for (Iterator<?> properties = entity.getPropertyIterator(); properties.hasNext();) {
				Value value = ((Property) properties.next()).getValue();
				if (value instanceof ManyToOne) {
					String target = VPServerDesignPersistentManager.instance().getMetadata()
							.getEntityBinding(((ManyToOne) value).getReferencedEntityName()).getTable().getName();
					String table = entity.getTable().getName();
					// A table that refers to itself is allowed; otherwise the referenced table
					// must appear before the referring one in the collected order.
					assertTrue(target.equals(table) || tables.indexOf(target) < tables.indexOf(table), target + " before " + table);
				}
			}
		}
	}
}
