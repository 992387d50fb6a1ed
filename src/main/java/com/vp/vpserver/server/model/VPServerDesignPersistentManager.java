/*
 * Lazily built singleton that configures Hibernate with the JDBC URL from AppConfig, user SA and
 * the HSQL dialect, registers each .hbm.xml mapping found under the model package on the
 * classpath, and hands out sessions from one SessionFactory. The criteria and DAO classes obtain
 * their sessions through instance().getSession(), so the first such call pays for scanning the
 * mappings and building the metadata.
 */
package com.vp.vpserver.server.model;

import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Stream;

import org.hibernate.SessionFactory;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.orm.PersistentException;
import org.orm.PersistentSession;

import app.config.AppConfig;

public class VPServerDesignPersistentManager {
	/**
	 * Classpath folder that is scanned for mappings; the same string also prefixes every resource
	 * path passed to addResource.
	 */
	private static final String MAPPINGS = "com/vp/vpserver/server/model";
	private static VPServerDesignPersistentManager instance;
	private final Metadata metadata;
	private final SessionFactory sessionFactory;

	private VPServerDesignPersistentManager() throws Exception {
		MetadataSources sources = new MetadataSources(new StandardServiceRegistryBuilder()
				.applySetting("hibernate.connection.url", AppConfig.getInstance().getJdbcUrl())
				.applySetting("hibernate.connection.username", "SA")
				.applySetting("hibernate.dialect", "org.hibernate.dialect.HSQLDialect")
				.build());
		Enumeration<URL> folders = getClass().getClassLoader().getResources(MAPPINGS);
		while (folders.hasMoreElements()) {
			URL folder = folders.nextElement();
			// A jar URL must be opened as a zip FileSystem before its entries can be listed, while
			// a directory URL is listed directly and fs stays null, which try-with-resources skips
			// when closing.
			boolean jar = "jar".equals(folder.getProtocol());
			try (FileSystem fs = jar ? FileSystems.newFileSystem(folder.toURI(), Collections.emptyMap()) : null;
					Stream<Path> files = Files.list(jar ? fs.getPath(MAPPINGS) : Paths.get(folder.toURI()))) {
				// Sorting the names fixes the order in which mappings are added, so it does not
				// depend on the order the directory or jar lists them in.
				files.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".hbm.xml")).sorted()
						.forEach(f -> sources.addResource(MAPPINGS + "/" + f));
			}
		}
		// The metadata is kept so getMetadata can expose the mapping model after the factory is
		// built.
		metadata = sources.buildMetadata();
		sessionFactory = metadata.buildSessionFactory();
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; if building fails, instance
	 * stays null and the next call tries again, with the cause wrapped in PersistentException.
	 */
	public static synchronized VPServerDesignPersistentManager instance() throws PersistentException {
		if (instance == null) {
			try {
				instance = new VPServerDesignPersistentManager();
			} catch (Exception e) {
				throw new PersistentException(e);
			}
		}
		return instance;
	}

	public PersistentSession getSession() throws PersistentException {
		return PersistentSession.current(sessionFactory);
	}

	public Metadata getMetadata() {
		return metadata;
	}
}
