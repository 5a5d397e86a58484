/*
 * Plays a browser against the example host on a free port. The test keeps cookies in an in-memory
 * CookieManager, follows redirects itself and records each URL it visits. It walks through an
 * unsigned visit, a refused and an accepted sign-in, a visit that comes back with a ticket, a
 * logout and a made-up ticket.
 */
package com.mellavex.ecascore.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Test;

/**
 * The whole sign-on through the example host, with this test as the browser: a cookie store of
 * its own, redirects followed by hand.
 */
public class SsoExampleTest {
	private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private Server server;
	private String base;
	private String body;

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void signInAndOutAcrossApps() throws Exception {
		server = SsoExample.start(0);
		base = "http://localhost:" + SsoExample.port(server);
		String page = base + "/app/hello?x=1";

		List<String> visited = browse(page);
		// The first step is the master's ecas login, with the page as the encoded service; the
		// chain ends on the login page.
		assertTrue(visited.get(1).startsWith(base + "/cas/ecas/login.do?service=http%3A%2F%2Flocalhost%3A"));
		assertEquals(base + "/cas/login.do", last(visited));

		send(base + "/cas/login.do", "username=");
		assertTrue(body.contains("Enter a user name"));
		send(base + "/cas/login.do", "username=alice");
		// The TGT is the cookie stored with path /cas; it is kept so it can be put back after
		// logout.
		HttpCookie tgt = null;
		for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
			if ("/cas".equals(cookie.getPath())) {
				tgt = cookie;
			}
		}

		visited = browse(page);
		// The second step returns to the page with the ticket after '&', since the page already
		// has ?x=1; the last stop is the page without the ticket.
		assertTrue(visited.get(2).startsWith(page + "&serviceticketid=ST"));
		assertEquals(page, last(visited));
		assertEquals("Signed in as alice", body);

		browse(base + "/cas/logout.do");
		// Putting the old cookie back shows that the TGT is gone on the server, not just deleted
		// in the browser, and the app sends the browser to sign in again.
		cookies.getCookieStore().add(URI.create(base + "/cas"), tgt);
		visited = browse(page);
		assertTrue(visited.get(1).startsWith(base + "/cas/ecas/login.do"));
		assertEquals(base + "/cas/login.do", last(visited));

		assertEquals(403, request(page + "&serviceticketid=STmadeup", null).getResponseCode());
	}

	private static String last(List<String> visited) {
		return visited.get(visited.size() - 1);
	}

	private List<String> browse(String url) throws Exception {
		List<String> visited = new ArrayList<String>();
		visited.add(url);
		HttpURLConnection conn = request(url, null);
		while (conn.getResponseCode() / 100 == 3) {
			// Location is resolved against the current URL, so relative redirects work.
			url = new URL(new URL(url), conn.getHeaderField("Location")).toString();
			visited.add(url);
			conn = request(url, null);
		}
		body = read(conn);
		return visited;
	}

	private void send(String url, String form) throws Exception {
		body = read(request(url, form));
	}

	private HttpURLConnection request(String url, String form) throws Exception {
		URI uri = URI.create(url);
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
		conn.setInstanceFollowRedirects(false);
		for (Map.Entry<String, List<String>> header : cookies.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
			for (String value : header.getValue()) {
				conn.addRequestProperty(header.getKey(), value);
			}
		}
		if (form != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// Reading the status sends the request, so the Set-Cookie headers are there before they
		// are stored.
		conn.getResponseCode();
		cookies.put(uri, conn.getHeaderFields());
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// The \A delimiter makes the whole body one token; an empty body gives an empty string.
		Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
