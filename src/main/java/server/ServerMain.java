/*
 * Boots the application and starts the server. It prepares the cloud context and the database,
 * then builds one Jetty servlet context with static files, login, admin, REST, dispatcher,
 * check-in and task servlets. That context is wrapped in a handler that clears per-request state.
 * main starts the server, registers a shutdown hook that calls ServiceRegistry.destroyAll, and
 * blocks on join until the server stops; start can also be called on its own and returns the
 * running server.
 */
package server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.orm.PersistentSession;

import app.checkin.CheckinServlet;
import app.checkin.ServiceRegistry;
import app.cloud.CloudContext;
import app.config.AppConfig;
import app.service.admin.AdminServlet;
import app.session.LoginServlet;
import app.task.TaskServlet;
import com.vp.vpserver.server.diagram.rest.WDTagResource;
import com.vp.vpserver.server.scrum.rest.ProcessMapResource;
import com.vp.vpserver.server.scrum.rest.ScStoryMapResource;
import com.vp.vpserver.server.scrum.rest.ScUserStoryResource;
import common.logging.ErrorLogger;
import selritia.handler.SelriTiaDispatcher;
import server.setup.DatabaseSetup;

public class ServerMain {
	public static void main(String[] args) throws Exception {
		Server server = start();
		Runtime.getRuntime().addShutdownHook(new Thread(ServiceRegistry::destroyAll));
		server.join();
	}

	public static Server start() throws Exception {
		CloudContext.init(".");
		// The schema is created or patched before the server accepts any request, so handlers
		// never run against missing tables.
		new DatabaseSetup("./war").initialize();
		Server server = new Server(AppConfig.getInstance().getPort());
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("war");
		// Mapped to "/", DefaultServlet serves files from the war folder for any path that no
		// other mapping claims.
		context.addServlet(DefaultServlet.class, "/");
		context.addServlet(LoginServlet.class, "/login");
		context.addServlet(LoginServlet.class, "/dsconnector");
		context.addServlet(AdminServlet.class, "/admin/*");
		// Every REST resource registered here runs inside RestTransactionFilter's transaction and
		// gets JSON through Jackson.
		ResourceConfig rest = new ResourceConfig(JacksonFeature.class, RestTransactionFilter.class);
		rest.register(WDTagResource.class);
		rest.register(ProcessMapResource.class);
		rest.register(ScStoryMapResource.class);
		rest.register(ScUserStoryResource.class);
		context.addServlet(new ServletHolder(new ServletContainer(rest)), "/rest/*");
		context.addServlet(SelriTiaDispatcher.class, "/selritia");
		context.addServlet(SelriTiaDispatcher.class, "/selritia_join.jsp");
		context.addServlet(CheckinServlet.class, "/checkin");
		context.addServlet(CheckinServlet.class, "/checkin/*");
		context.addServlet(CheckinServlet.class, "/report");
		context.addServlet(TaskServlet.class, "/task");
		context.addServlet(TaskServlet.class, "/task/upload");
		// The finally block runs after every request, even when a handler throws. It closes the
		// thread's current persistent session and clears the cloud context, so the next request on
		// the same pooled thread starts without them.
		HandlerWrapper requestScope = new HandlerWrapper() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
				try {
					super.handle(target, base, request, response);
				} finally {
					PersistentSession.closeCurrent();
					CloudContext.clear();
				}
			}
		};
		requestScope.setHandler(context);
		server.setHandler(requestScope);
		server.start();
		// getLocalPort reports the port actually bound, which differs from the configured one when
		// that is 0.
		ErrorLogger.info("Server started on port " + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
		return server;
	}
}
