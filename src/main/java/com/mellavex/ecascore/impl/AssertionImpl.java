/*
 * Records one authentication result: an id, an attribute map, a validity flag and two timestamps
 * kept as epoch milliseconds, so Date objects never share state with callers.
 */
package com.mellavex.ecascore.impl;

import com.mellavex.ecascore.Assertion;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class AssertionImpl implements Assertion {
	private static final long serialVersionUID = 8250625627084450888L;

	private String id;

	private Map<String, Object> attributes;

	private long authenticationDate;

	private long validDate;

	private boolean isvalid;

	public AssertionImpl(String id,Map<String, Object> attributes,boolean isvalid) {
		// Both timestamps default to construction time.
		this(id, attributes, isvalid, new Date(),new Date());
	}

	public AssertionImpl(String id,Map<String, Object> attributes, boolean isvalid, Date authenticationDate,
			Date validDate) {
		this.id = id;
		this.attributes = attributes;
		this.isvalid = isvalid;

		// A null Date throws NullPointerException here.
		this.authenticationDate = authenticationDate.getTime();
		this.validDate = validDate.getTime();
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public Map<String, Object> getAttributes() {
		if (this.attributes != null) {
			// This is a read-only view of the map the constructor received, so later changes to
			// that map still show through.
			return Collections.unmodifiableMap(this.attributes);
		}

		// A null map yields an empty map, never null.
		return Collections.emptyMap();
	}

	@Override
	public Date getAuthenticatedDate() {
		// Each call builds a new Date, so callers cannot alter the stored time.
		return new Date(this.authenticationDate);
	}

	@Override
	public Date getValidFromDate() {
		return new Date(this.validDate);
	}

	@Override
	public boolean isValid() {
		return this.isvalid;
	}
}
