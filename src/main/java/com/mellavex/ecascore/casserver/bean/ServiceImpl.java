/*
 * Holds one service URL as its identity, together with the ticket id that came in the same request
 * and a logged-out flag that different threads can read and set. Two services match only when
 * their URLs are equal as strings.
 */
package com.mellavex.ecascore.casserver.bean;

import com.mellavex.ecascore.casserver.Service;
import com.mellavex.ecascore.casserver.ServiceTicket;

import javax.servlet.http.HttpServletRequest;

/**
 * The service a browser asks a ticket for: the URL in the <code>service</code> parameter, where
 * the browser goes back with its ST and where the logout request is sent.
 */
public class ServiceImpl implements Service {
	private static final long serialVersionUID = -5339316539404577264L;

	private final String originalUrl;

	private final String artifactId;

	/**
	 * Volatile so that a flag set by one thread is seen by another thread that reads it
	 * afterwards.
	 */
	private volatile boolean loggedOutAlready;

	public ServiceImpl(String originalUrl, String artifactId) {
		this.originalUrl = originalUrl;
		this.artifactId = artifactId;
	}

	public static ServiceImpl createServiceFrom(HttpServletRequest request) {
		// Either value is null when its parameter is absent from the request.
		return new ServiceImpl(request.getParameter(CONST_PARAM_SERVICE),
				request.getParameter(ServiceTicket.PARAM_SERVICETICKET));
	}

	@Override
	public String getId() {
		return originalUrl;
	}

	@Override
	public boolean matches(Service service) {
		return service != null && originalUrl.equals(service.getId());
	}

	@Override
	public String getArtifactId() {
		return artifactId;
	}

	@Override
	public String getOriginalUrl() {
		return originalUrl;
	}

	@Override
	public boolean isLoggedOutAlready() {
		return loggedOutAlready;
	}

	@Override
	public void setLoggedOutAlready(boolean loggedOutAlready) {
		this.loggedOutAlready = loggedOutAlready;
	}
}
