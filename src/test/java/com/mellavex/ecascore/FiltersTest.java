/*
 * Drives the three filters directly with Spring mock requests, with no server. Each test builds a
 * filter through a helper that gives it a fresh CasConfig and runs requests through it. It then
 * reads the outcome from whether the chain was reached, from the redirect, from the status or from
 * the session's state.
 */
package com.mellavex.ecascore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellavex.ecascore.impl.AssertionImpl;

import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.ServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class FiltersTest {

	private static <T extends AbstractCasFilter> T filter(T filter, boolean enable, String castype) {
		CasConfig config = new CasConfig();
		config.setEnable(enable);
		config.setCastype(castype);
		config.setCasServerUrl("http://master/cas");
		filter.setCasConfig(config);
		return filter;
	}

	/**
	 * Gives an enabled filter on the slaver side, which is the case most tests check.
	 */
	private static <T extends AbstractCasFilter> T slaver(T filter) {
		return filter(filter, true, CasConfig.SLAVER_TYPE);
	}

	/** GET http://localhost/app/hello with the given parameter names and values as its query. */
	private static MockHttpServletRequest request(MockHttpSession session, String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/app/hello");
		StringBuilder query = new StringBuilder();
		// Parameters come in name, value pairs, so ("x","1","y","2") gives the query x=1&y=2 in
		// the same order.
		for (int i = 0; i < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
			query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(params[i + 1]);
		}
		// No parameters means no query at all, not an empty one.
		req.setQueryString(params.length == 0 ? null : query.toString());
		req.setSession(session);
		return req;
	}

	/** @return the request that went on down the chain, or null */
	private static ServletRequest run(Filter filter, MockHttpServletRequest req, MockHttpServletResponse res)
			throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(req, res, chain);
		// The mock chain records a request only when the filter passed it on, so null means the
		// filter stopped it.
		return chain.getRequest();
	}

	@Test
	public void authenticationSendsTheUnsignedToSignIn() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		// A request that is neither signed in nor carrying a ticket stops the chain. The browser
		// is sent to the master's login with the full page URL, query included, encoded as the
		// service.
		assertNull(run(slaver(new AuthenticationFilter()), request(null, "x", "1", "y", "2"), res));
		assertEquals("http://master/cas/ecas/login.do?service="
				+ URLEncoder.encode("http://localhost/app/hello?x=1&y=2", "utf-8"), res.getRedirectedUrl());
	}

	@Test
	public void authenticationLetsThrough() throws Exception {
		MockHttpSession signedIn = new MockHttpSession();
		signedIn.setAttribute(TicketValidationFilter.CONST_CAS_ASSERTION, new AssertionImpl("alice", null, true));
		MockHttpServletResponse res = new MockHttpServletResponse();
		// Four cases pass through: a session holding an assertion, a request carrying a ticket, a
		// disabled config and the master type.
		assertNotNull(run(slaver(new AuthenticationFilter()), request(signedIn), res));
		assertNotNull(run(slaver(new AuthenticationFilter()), request(null, "serviceticketid", "ST1"), res));
		assertNotNull(run(filter(new AuthenticationFilter(), false, CasConfig.SLAVER_TYPE), request(null), res));
		assertNotNull(run(filter(new AuthenticationFilter(), true, CasConfig.MASTER_TYPE), request(null), res));
		assertNull(res.getRedirectedUrl());
	}

	@Test
	public void badTicketIsForbidden() throws Exception {
		// The validator is replaced by one that always refuses, so no master is contacted.
		TicketValidationFilter filter = slaver(new TicketValidationFilter() {
			@Override
			protected TicketValidator getTicketValidator() {
				return (ticket, service) -> {
					throw new Exception("INVALID_TICKET");
				};
			}
		});
		MockHttpServletResponse res = new MockHttpServletResponse();
		assertNull(run(filter, request(null, "serviceticketid", "STbad"), res));
		assertEquals(403, res.getStatus());
	}

	@Test
	public void singleSignOutInvalidatesTheSessionOfItsTicket() throws Exception {
		SingleSignOutFilter filter = slaver(new SingleSignOutFilter());
		MockHttpServletResponse res = new MockHttpServletResponse();
		MockHttpSession session = new MockHttpSession();
		// The same session arrives with two tickets in turn.
		assertNotNull(run(filter, request(session, "serviceticketid", "ST1"), res));
		assertNotNull(run(filter, request(session, "serviceticketid", "ST2"), res));

		// A logout request for the older ticket is answered without being passed on and leaves the
		// session alone. Only the logout of the ticket the session last came with invalidates it.
		assertNull(run(filter, request(null, "logoutRequest", "true", "serviceticketid", "ST1"), res));
		assertFalse(session.isInvalid());
		assertNull(run(filter, request(null, "logoutRequest", "true", "serviceticketid", "ST2"), res));
		assertTrue(session.isInvalid());
	}
}
