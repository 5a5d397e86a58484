/*
 * Keeps a two-way mapping between mapping ids and HTTP sessions. A session can be found from its
 * mapping id, and its mapping can be dropped when only the session id is known; each method
 * updates both maps under the instance lock.
 */
package com.mellavex.ecascore.impl;

import com.mellavex.ecascore.SessionMappingStorage;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Keeps, in memory, the session of each ST and the ST of each session id. The methods are
 * synchronized so that the two maps stay in step under concurrent requests.
 */
public final class HashMapSessionMappingStorage implements SessionMappingStorage {
	private final Map<String, HttpSession> managedSessions = new HashMap<String, HttpSession>();

	/**
	 * Holds one mapping id per session id; adding the same session again under another id replaces
	 * the entry here.
	 */
	private final Map<String, String> idToSessionKeyMapping = new HashMap<String, String>();

	@Override
	public synchronized void addSessionById(String mappingId, HttpSession session) {
		managedSessions.put(mappingId, session);
		idToSessionKeyMapping.put(session.getId(), mappingId);
	}

	@Override
	public synchronized void removeBySessionById(String sessionId) {
		String key = idToSessionKeyMapping.remove(sessionId);
		if (key != null) {
			managedSessions.remove(key);
		}
	}

	@Override
	public synchronized HttpSession removeSessionByMappingId(String mappingId) {
		HttpSession session = managedSessions.remove(mappingId);
		if (session != null) {
			// Clears the reverse entry as well; the call takes the same lock again, which Java
			// monitors allow.
			removeBySessionById(session.getId());
		}
		return session;
	}
}
