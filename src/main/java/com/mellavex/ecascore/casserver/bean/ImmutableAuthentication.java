/*
 * Records who authenticated, when, and with which attributes, all fixed at construction.
 */
package com.mellavex.ecascore.casserver.bean;

import com.mellavex.ecascore.casserver.Authentication;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public final class ImmutableAuthentication implements Authentication {

    private final Map<String, Object> attributes;

    private final long authenticatedDate;

    private final String id;

    private static final long serialVersionUID = -6306240643951724128L;

    public ImmutableAuthentication(final String id, final Date createdate, final Map<String, Object> attributes) {
        this.id = id;
        this.attributes = attributes;
        // Keeps only the millisecond value, so a later change to the caller's Date has no effect
        // and getAuthenticatedDate hands out a fresh Date on each call; a null date throws here.
        this.authenticatedDate = createdate.getTime();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public Date getAuthenticatedDate() {
        return new Date(authenticatedDate);
    }

    @Override
    public Map<String, Object> getAttributes() {
        // Callers get a read-only view of the stored map, or an empty map when none was given; the
        // map is kept by reference, so changes made through the constructor's argument still show.
        if (this.attributes != null) {
			return Collections.unmodifiableMap(this.attributes);
		}
        return Collections.emptyMap();
    }
}
