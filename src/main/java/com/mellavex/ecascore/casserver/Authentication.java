/*
 * Describes who logged in, when, and with which attributes. A TicketGrantingTicket hands this out
 * through getAuthentication, and it is Serializable so it can be kept with tickets.
 */
package com.mellavex.ecascore.casserver;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Represents the information about a person tied in with the context in which
 * they are authenticating.
 * 
 */
public interface Authentication extends Serializable {

	/**
	 * The authenticated principal.
	 * 
	 * @return the id of the authenticated principal.
	 */
	String getId();

	Date getAuthenticatedDate();

	/**
	 * The attributes that the principal possesses.
	 * 
	 * @return a map of attributes for the given principal.
	 */
	Map<String, Object> getAttributes();
}
