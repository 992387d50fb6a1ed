/*
 * Makes daemon threads that all share one name, "worker" by default, so they never keep the JVM
 * alive.
 */
package app.cloud;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
	private final String name;

	public NamedThreadFactory() {
		this("worker");
	}

	public NamedThreadFactory(String name) {
		this.name = name;
	}

	public Thread newThread(Runnable task) {
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		return thread;
	}
}
