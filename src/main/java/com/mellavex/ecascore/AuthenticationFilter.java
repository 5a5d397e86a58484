/*
 * Sends unauthenticated users to the CAS server's login page. A request passes through if an
 * Assertion is already in the session under TicketValidationFilter's key, or if it carries a
 * service ticket parameter for TicketValidationFilter to check. Otherwise the current URL plus its
 * query string is URL-encoded as the service parameter and the browser is redirected to the server
 * URL followed by getUrlSuffix.
 */
package com.mellavex.ecascore;

import com.mellavex.ecascore.util.CommonUtils;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationFilter extends AbstractCasFilter {
	private final static Logger log = LoggerFactory.getLogger(AuthenticationFilter.class);

	protected String getUrlSuffix() {
		return "/ecas/login.do";
	}

	protected boolean hasAssertion(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();
		Assertion assertion = session != null ? (Assertion) session.getAttribute(TicketValidationFilter.CONST_CAS_ASSERTION) : null;
		return assertion != null;
	}

	void doInnerFilter(HttpServletRequest request, HttpServletResponse response, final FilterChain filterChain)
			throws IOException, ServletException {
		if (!isCasEnabled()) {
			filterChain.doFilter(request, response);
			return;
		}
		if (hasAssertion(request, response)) {
			filterChain.doFilter(request, response);
			return;
		}
		String serviceUrl = request.getRequestURL().toString() + CommonUtils.getQueryString(request);
		String ticket = CommonUtils.getServiceTicketIdParam(request);
		// Only a non-empty ticket counts; an empty parameter falls through to the login redirect.
		if (ticket != null && ticket.length() > 0) {
			// a ticket is present, let the request continue
			filterChain.doFilter(request, response);
			return;
		}
		String casServerUrl = getCasConfig().getCasServerUrl();
		String encodedServiceUrl = URLEncoder.encode(serviceUrl, "utf-8");
		String urlToRedirectTo = casServerUrl + getUrlSuffix() + "?service=" + encodedServiceUrl;
		log.info("Redirect to CAS server, url:{}", urlToRedirectTo);
		response.sendRedirect(urlToRedirectTo);
	}
}
