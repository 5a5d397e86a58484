/*
 * Starts one embedded Jetty server holding two web contexts. The master runs under /cas, with the
 * casserver components and a small login controller behind a DispatcherServlet. The protected app
 * runs under /app, where every request passes through the single sign-out, authentication and
 * ticket validation filters first. The filters' config gets the master's URL only after start,
 * because with port 0 the real port is known only then.
 */
package com.mellavex.ecascore.example;

import com.mellavex.ecascore.AbstractCasFilter;
import com.mellavex.ecascore.Assertion;
import com.mellavex.ecascore.AuthenticationFilter;
import com.mellavex.ecascore.CasConfig;
import com.mellavex.ecascore.SingleSignOutFilter;
import com.mellavex.ecascore.TicketValidationFilter;
import com.mellavex.ecascore.casserver.LoginFunc;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.util.HtmlUtils;

/**
 * The example host: embedded Jetty runs the master app at /cas (ecascore's casserver components
 * in Spring MVC, DispatcherServlet on *.do) and a protected app at /app behind ecascore's three
 * filters. {@link LoginModule} is a plain stand-in for the master app's own login page: a user
 * name, no password.
 */
public class SsoExample {

	public static void main(String[] args) throws Exception {
		// Uses 8080 when no argument is given; a non-numeric argument throws
		// NumberFormatException.
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Open http://localhost:" + port(server) + "/app/hello");
		server.join();
	}

	public static int port(Server server) {
		// The port actually bound, which differs from the requested one when 0 was asked for.
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static Server start(int port) throws Exception {
		Server server = new Server(port);

		AnnotationConfigWebApplicationContext master = new AnnotationConfigWebApplicationContext();
		master.scan("com.mellavex.ecascore.casserver");
		master.register(LoginModule.class);
		// The master context has no HTTP sessions; sign-in there is carried by the TGT cookie.
		ServletContextHandler cas = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		cas.setContextPath("/cas");
		ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(master));
		// Initialized when the server starts rather than on the first request.
		dispatcher.setInitOrder(1);
		cas.addServlet(dispatcher, "*.do");

		CasConfig config = new CasConfig();
		config.setEnable(true);
		config.setCastype(CasConfig.SLAVER_TYPE);
		// The app needs sessions, because the signed-in user's assertion is kept there.
		ServletContextHandler app = new ServletContextHandler(ServletContextHandler.SESSIONS);
		app.setContextPath("/app");
		// Filters run in the order they are added: single sign-out, then authentication, then
		// ticket validation. All three are given this one config.
		addFilter(app, new SingleSignOutFilter(), config);
		addFilter(app, new AuthenticationFilter(), config);
		addFilter(app, new TicketValidationFilter(), config);
		app.addServlet(new ServletHolder(new ProtectedServlet()), "/*");

		server.setHandler(new ContextHandlerCollection(cas, app));
		server.start();
		// The URL can be set only now, once start has bound the port.
		config.setCasServerUrl("http://localhost:" + port(server) + "/cas");
		return server;
	}

	private static void addFilter(ServletContextHandler app, AbstractCasFilter filter, CasConfig config) {
		filter.setCasConfig(config);
		// Applies to REQUEST dispatches only, so forwards and includes inside the app are not
		// filtered.
		app.addFilter(new FilterHolder(filter), "/*", EnumSet.of(DispatcherType.REQUEST));
	}

	/** The protected app's page: who is signed in. */
	static class ProtectedServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			// Reads the assertion kept in the session under CONST_CAS_ASSERTION; getSession
			// creates a session when none exists.
			Assertion assertion = (Assertion) req.getSession().getAttribute(TicketValidationFilter.CONST_CAS_ASSERTION);
			res.setContentType("text/plain;charset=UTF-8");
			res.getWriter().write("Signed in as " + assertion.getId());
		}
	}

	/** Stand-in for the master app's login module: it calls ecascore's login hooks. */
	@Controller
	public static class LoginModule {
		@Autowired
		private LoginFunc loginFunc;

		@ResponseBody
		@RequestMapping(value = "/login", produces = "text/html;charset=UTF-8")
		public String login(HttpServletRequest req, HttpServletResponse res,
				@RequestParam(value = "username", defaultValue = "") String username) {
			// A GET shows the empty form; only a POST signs in.
			if (!"POST".equals(req.getMethod())) {
				return form("");
			}
			if (username.length() == 0) {
				return form("Enter a user name.");
			}
			// afterLogined writes the TGT cookie on this response, as MasterTest shows.
			loginFunc.afterLogined(req, res, username);
			// The name is escaped so that it shows as text, not markup.
			return "Signed in as " + HtmlUtils.htmlEscape(username) + ".";
		}

		@ResponseBody
		@RequestMapping(value = "/logout", produces = "text/html;charset=UTF-8")
		public String logout(HttpServletRequest req, HttpServletResponse res) {
			loginFunc.afterLogout(req, res);
			return "Signed out.";
		}

		private String form(String message) {
			// The form posts to login.do relative to the page, that is, back to /cas/login.do.
			return "<p>" + message + "</p><form method='post' action='login.do'>"
					+ "User name <input name='username'> <button>Sign in</button></form>";
		}
	}
}
