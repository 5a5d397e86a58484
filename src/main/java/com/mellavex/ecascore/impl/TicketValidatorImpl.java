/*
 * Asks the server at the configured base URL whether a ticket is good. The JSON answer becomes an
 * assertion carrying the login id, or an exception carrying the server's error code.
 */
package com.mellavex.ecascore.impl;

import com.mellavex.ecascore.Assertion;
import com.mellavex.ecascore.TicketValidator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Checks a service ticket at the master's /ecas/checkST.do over HTTP.
 */
public class TicketValidatorImpl implements TicketValidator {
	private final String casServerUrl;

	public TicketValidatorImpl(String casServerUrl) {
		this.casServerUrl = casServerUrl;
	}

	@Override
	public Assertion validate(String ticket, String renewService) throws Exception {
		URL url = new URL(casServerUrl + "/ecas/checkST.do?serviceticketid=" + URLEncoder.encode(ticket, "utf-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		JSONObject obj;
		// The stream is closed and the connection dropped even when the body is not valid JSON.
		try {
			InputStream in = conn.getInputStream();
			try {
				obj = new JSONObject(new JSONTokener(in));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// A missing success field counts as false.
		if (!obj.optBoolean("success")) {
			throw new Exception(obj.optString("errorcode"));
		}
		return new AssertionImpl(obj.getString("loginid"), null, true);
	}
}
