/*
 * Tracks which HTTP session belongs to which service ticket, so a logout sent by the CAS server
 * can end the matching local session. process checks cases in a fixed order. A logoutRequest
 * parameter destroys the session mapped to the request's ticket and stops the chain. Otherwise a
 * ticket parameter records the current session under that ticket and lets the request continue. A
 * client-logout hook, which by default never fires, comes last. The storage can be swapped at
 * runtime through setSessionMapping.
 */
package com.mellavex.ecascore;

import com.mellavex.ecascore.impl.HashMapSessionMappingStorage;
import com.mellavex.ecascore.util.CommonUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SingleSignOutFilter extends AbstractCasFilter {

	protected String getUrlSuffix() {
		return "ecas/login.do";
	}

	protected SessionMappingStorage sessionMappingStorage = new HashMapSessionMappingStorage();

	private void recordSession(HttpServletRequest request) {
		HttpSession session = request.getSession();
		if (session == null)
			return;

		String token = CommonUtils.getServiceTicketIdParam(request);

		try {
			// Removing by session id first leaves one entry per session, so a session that arrives
			// with a new ticket drops its older mapping. A failure here is ignored so that the new
			// mapping is still stored.
			sessionMappingStorage.removeBySessionById(session.getId());
		} catch (Exception e) {
		}

		sessionMappingStorage.addSessionById(token, session);
	}

	private void destroySession(HttpServletRequest request) {
		String token = CommonUtils.getServiceTicketIdParam(request);

		if (!CommonUtils.isNull(token)) {
			HttpSession session = sessionMappingStorage.removeSessionByMappingId(token);
			// Only a session found for the ticket is invalidated; an unknown ticket does nothing.
			if (session != null) {
				session.invalidate();
			}
		}
	}

	protected boolean isCasLogOut(HttpServletRequest request, HttpServletResponse response) {
		return !CommonUtils.isNull(CommonUtils.getParam(request, "logoutRequest"));
	}

	protected boolean isRecordSession(HttpServletRequest request, HttpServletResponse response) {
		return !CommonUtils.isNull(CommonUtils.getServiceTicketIdParam(request));
	}

	protected boolean isClientLogOut(HttpServletRequest request, HttpServletResponse response) {
		return false;
	}

	protected boolean processCasLogOut(HttpServletRequest request, HttpServletResponse response) {
		destroySession(request);
		// Returning false stops doInnerFilter from calling the chain, so a logout request from the
		// server never reaches the application.
		return false;
	}

	protected boolean processRecordSession(HttpServletRequest request, HttpServletResponse response) {
		recordSession(request);
		return true;
	}

	protected boolean processLogOut(HttpServletRequest request, HttpServletResponse response) {
		return true;
	}

	protected boolean process(HttpServletRequest request, HttpServletResponse response) {
		// Order matters: a request carrying both logoutRequest and a ticket is handled as a logout
		// and records nothing.
		if (isCasLogOut(request, response)) {
			return processCasLogOut(request, response);
		}
		if (isRecordSession(request, response)) {
			return processRecordSession(request, response);
		}
		if (isClientLogOut(request, response)) {
			return processLogOut(request, response);
		}
		// Requests that match no case continue down the chain.
		return true;
	}

	public void setSessionMapping(SessionMappingStorage sessionStorage) {
		synchronized (sessionMappingStorage) {
			this.sessionMappingStorage = sessionStorage;
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);
		if (sessionMappingStorage == null) {
			sessionMappingStorage = new HashMapSessionMappingStorage();
		}
	}

	@Override
	void doInnerFilter(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		if (process(request, response)) {
			filterChain.doFilter(request, response);
		}
	}

}
