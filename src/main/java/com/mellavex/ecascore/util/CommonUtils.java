/*
 * Static helpers that read request parameters and the query string, and remove one parameter from
 * a URL's query.
 */
package com.mellavex.ecascore.util;

import javax.servlet.http.HttpServletRequest;

public final class CommonUtils {
	private static final String PARAM_SERVICETICKET = "serviceticketid";

	private CommonUtils() {
	}

	/**
	 * @return "?" followed by the query string of the request, or "" when it has none
	 */
	public static String getQueryString(HttpServletRequest request) {
		String query = request.getQueryString();
		// A query of x=1 gives "?x=1", so the result can be appended to a URL as it is.
		return isNull(query) ? "" : "?" + query;
	}

	public static String getServiceTicketIdParam(HttpServletRequest request) {
		return getParam(request, PARAM_SERVICETICKET);
	}

	public static String getParam(HttpServletRequest request, String name) {
		return request.getParameter(name);
	}

	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Takes the parameter <code>name</code> out of the query of <code>url</code>; the other
	 * parameters stay in their order, and no "?" or "&" is left dangling.
	 */
	public static String cleanupUrl(String url, String name) {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q));
		char sep = '?';
		for (String pair : url.substring(q + 1).split("&")) {
			// The name must match exactly or as name=, so stx=1 stays when st is removed; empty
			// pairs from a doubled '&' are dropped.
			if (pair.length() == 0 || pair.equals(name) || pair.startsWith(name + "=")) {
				continue;
			}
			sb.append(sep).append(pair);
			sep = '&';
		}
		return sb.toString();
	}
}
