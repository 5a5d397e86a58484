/*
 * Turns a service ticket on the request into an authenticated session. When the ticket parameter
 * is present, it is validated against the CAS server with the request URL as the service. On
 * success the Assertion goes into both the request and the session under CONST_CAS_ASSERTION,
 * where AuthenticationFilter looks for it, and the browser is redirected to the same URL without
 * the ticket parameter. Any exception triggers onFailedValidation and a 403 carrying the exception
 * message. Requests without a ticket pass straight through.
 */
package com.mellavex.ecascore;

import com.mellavex.ecascore.impl.TicketValidatorImpl;
import com.mellavex.ecascore.util.CommonUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TicketValidationFilter extends AbstractCasFilter {
	public static final String CONST_CAS_ASSERTION = "_const_cas_assertion_";

	protected void onSuccessfulValidation(HttpServletRequest request, HttpServletResponse response, Assertion assertion) {
	}

	protected void onFailedValidation(HttpServletRequest request, HttpServletResponse response) {
	}

	protected TicketValidator getTicketValidator() {
		// A new validator is built on every call from the current config, so a config replaced
		// through setCasConfig takes effect on the next ticket.
		return new TicketValidatorImpl(getCasConfig().getCasServerUrl());
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);
	}

	protected void onSuccessfulRedirect(HttpServletRequest request, HttpServletResponse response, String url)
			throws IOException {
		response.sendRedirect(url);
	}

	void doInnerFilter(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		String ticket = CommonUtils.getServiceTicketIdParam(request);
		if (!CommonUtils.isNull(ticket)) {
			// 存在
			Assertion assertion;
			try {
				assertion = getTicketValidator().validate(ticket, request.getRequestURL().toString());
				request.setAttribute(CONST_CAS_ASSERTION, assertion);
				request.getSession().setAttribute(CONST_CAS_ASSERTION, assertion);
				this.onSuccessfulValidation(request, response, assertion);
				// Stripping serviceticketid from the redirect target means the follow-up request
				// no longer carries a ticket, so it skips validation and is admitted through the
				// session assertion.
				onSuccessfulRedirect(request, response,
						CommonUtils.cleanupUrl(request.getRequestURL().toString() + CommonUtils.getQueryString(request),
								"serviceticketid"));
			} catch (Exception e) {
				onFailedValidation(request, response);
				response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			}
			// When a ticket was present, the chain is never called; the response is always either
			// a redirect or an error.
			return;
		}

		filterChain.doFilter(request, response);
	}
}
