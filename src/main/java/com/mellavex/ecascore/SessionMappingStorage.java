/*
 * Maps ticket ids to HTTP sessions, so a session can be found and removed by ticket or dropped by
 * its own session id.
 */
package com.mellavex.ecascore;

import javax.servlet.http.HttpSession;

public interface SessionMappingStorage
{

    public abstract HttpSession removeSessionByMappingId(String mappingId);

    public abstract void removeBySessionById(String sessionId);

    public abstract void addSessionById(String mappingId, HttpSession session);
}
