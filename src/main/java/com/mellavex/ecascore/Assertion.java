/*
 * Client-side result of a validated ticket: the principal's id and attributes, when authentication
 * happened and from when it is valid. It is Serializable because TicketValidationFilter stores it
 * in the HTTP session.
 */
package com.mellavex.ecascore;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public interface Assertion extends Serializable {
	/**
	 * The authenticated principal.
	 * 
	 * @return the id of the authenticated principal.
	 */
	String getId();

	/**
	 * The attributes that the principal possesses.
	 * 
	 * @return a map of attributes for the given principal.
	 */
	Map<String, Object> getAttributes();

	Date getAuthenticatedDate();

	Date getValidFromDate();

	boolean isValid();
}
