/*
 * Writes, reads and expires the ticket-granting cookie, and tells a service by HTTP POST that one
 * of its service tickets is logged out. One helper builds the cookie for both writing and
 * expiring, so both use the same name and path, which a browser needs in order to replace it.
 */
package com.mellavex.ecascore.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The TGT cookie of the master side, and the logout request it sends to the services.
 */
public final class CookieUtils {
	private static final String TGT_COOKIE_NAME = "ECASTGC";

	private CookieUtils() {
	}

	public static void addTGTCookie(HttpServletRequest req, HttpServletResponse res, String tgtId) {
		res.addCookie(createTGTCookie(req, tgtId));
	}

	/**
	 * @return the TGT id in the request's cookie, or null
	 */
	public static String retrieveTGTCookieValue(HttpServletRequest req) {
		// getCookies gives null when the request carries no cookies; the first cookie with the TGT
		// name wins.
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (TGT_COOKIE_NAME.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Expires the TGT cookie through the response that Spring bound to the current request.
	 */
	public static void removeTGTCookie(HttpServletRequest req) {
		ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		// When no request is bound to the current thread there is no response to write to, and
		// nothing happens.
		HttpServletResponse res = attrs != null ? attrs.getResponse() : null;
		if (res != null) {
			Cookie cookie = createTGTCookie(req, "");
			// An empty value with max age 0 tells the browser to delete the cookie.
			cookie.setMaxAge(0);
			res.addCookie(cookie);
		}
	}

	private static Cookie createTGTCookie(HttpServletRequest req, String value) {
		Cookie cookie = new Cookie(TGT_COOKIE_NAME, value);
		String path = req.getContextPath();
		// A context path such as /cas limits the cookie to the master app; at the root context the
		// path is empty and / is used instead.
		cookie.setPath(CommonUtils.isNull(path) ? "/" : path);
		cookie.setHttpOnly(true);
		return cookie;
	}

	/**
	 * Posts the logout request that SingleSignOutFilter reads to the service at <code>url</code>.
	 */
	public static void sendLogoutUrl(String url, String stId) throws Exception {
		byte[] body = ("logoutRequest=true&serviceticketid=" + URLEncoder.encode(stId, "utf-8")).getBytes("utf-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// A redirect is not followed; its 3xx status is below 400 and counts as success.
			conn.setInstanceFollowRedirects(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// Reading the status completes the exchange, and a status of 400 or more is thrown as
			// IOException. A connection that cannot be made fails earlier, at getOutputStream.
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("Logout request to " + url + " answered " + code);
			}
		} finally {
			conn.disconnect();
		}
	}
}
