/*
 * Exercises the master side through MockMvc on the scanned components: sign-in by calling
 * LoginFunc directly, then the login redirect, the one-time check of a service ticket, and logout.
 * The helpers chain together: signIn gives the TGT cookie, grant turns it into a service ticket by
 * reading the redirect, and check parses the JSON answer of checkST.
 */
package com.mellavex.ecascore.casserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import javax.servlet.http.Cookie;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The master side as a master app joins it: the scanned components behind a DispatcherServlet,
 * with the shipped config/cas_server.properties.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = MasterTest.Scan.class)
public class MasterTest {
	@Configuration
	@ComponentScan("com.mellavex.ecascore.casserver")
	static class Scan {
	}

	@Autowired
	private WebApplicationContext context;
	@Autowired
	private LoginFunc loginFunc;
	private MockMvc mvc;

	@Before
	public void setUp() {
		// A fresh MockMvc for each test, over the shared web application context.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private Cookie signIn(String loginId) {
		MockHttpServletResponse res = new MockHttpServletResponse();
		loginFunc.afterLogined(new MockHttpServletRequest(), res, loginId);
		// The TGT cookie is the first cookie that afterLogined writes on the response.
		return res.getCookies()[0];
	}

	private String login(Cookie tgt, String service) throws Exception {
		// Returns null when the answer is not a redirect.
		return mvc.perform(get("/ecas/login.do").param("service", service).cookie(tgt)).andReturn().getResponse()
				.getRedirectedUrl();
	}

	private String grant(Cookie tgt, String service) throws Exception {
		String url = login(tgt, service);
		// Takes all the text after serviceticketid= as the ticket, which holds as long as it is
		// the last parameter of the redirect.
		return url.substring(url.indexOf("serviceticketid=") + "serviceticketid=".length());
	}

	private JSONObject check(String st) throws Exception {
		return new JSONObject(mvc.perform(get("/ecas/checkST.do").param("serviceticketid", st)).andReturn()
				.getResponse().getContentAsString());
	}

	@Test
	public void loginRedirectsByServiceAndTicket() throws Exception {
		// Without a service the browser goes to /; without a TGT cookie it goes to the master's
		// login page /cas/login.do.
		mvc.perform(get("/ecas/login.do")).andExpect(redirectedUrl("/"));
		mvc.perform(get("/ecas/login.do").param("service", "http://app/x")).andExpect(redirectedUrl("/cas/login.do"));
		Cookie tgt = signIn("alice");
		// With a TGT, the ticket is appended to the service after '?', or after '&' when the
		// service already has a query.
		assertTrue(login(tgt, "http://app/x").startsWith("http://app/x?serviceticketid=ST"));
		assertTrue(login(tgt, "http://app/x?a=1").startsWith("http://app/x?a=1&serviceticketid=ST"));
		// a service with a script tag is written back as text, not markup
		assertTrue(mvc.perform(get("/ecas/login.do").param("service", "x<script>").cookie(tgt)).andReturn()
				.getResponse().getContentAsString().startsWith("x&lt;script&gt;?serviceticketid=st"));
	}

	@Test
	public void serviceTicketIsGoodOnce() throws Exception {
		String st = grant(signIn("bob"), "http://app/x");
		// The first check succeeds and names the user. A second check on the same ticket is
		// refused with INVALID_TICKET, and a check with no ticket at all also fails.
		JSONObject first = check(st);
		assertTrue(first.getBoolean("success"));
		assertEquals("bob", first.getString("loginid"));
		JSONObject second = check(st);
		assertFalse(second.getBoolean("success"));
		assertEquals("INVALID_TICKET", second.getString("errorcode"));
		assertFalse(new JSONObject(mvc.perform(get("/ecas/checkST.do")).andReturn().getResponse()
				.getContentAsString()).getBoolean("success"));
	}

	@Test
	public void logoutDestroysTicketGrantingTicket() throws Exception {
		Cookie tgt = signIn("carol");
		// no service listens there: its logout request fails and is only printed
		String st = grant(tgt, "http://localhost:1/app");
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setCookies(tgt);
		MockHttpServletResponse res = new MockHttpServletResponse();
		// removeTGTCookie finds the response through RequestContextHolder, so the mock pair is
		// bound to this thread for the call. It is unbound afterwards so that later tests do not
		// see it.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(req, res));
		try {
			loginFunc.afterLogout(req, res);
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
		// Max age 0 marks the expiring cookie. After that the ticket granted earlier is refused,
		// and the old cookie no longer signs in: the login sends the browser back to
		// /cas/login.do.
		assertEquals(0, res.getCookies()[0].getMaxAge());
		assertFalse(check(st).getBoolean("success"));
		assertEquals("/cas/login.do", login(tgt, "http://app/x"));
	}
}
