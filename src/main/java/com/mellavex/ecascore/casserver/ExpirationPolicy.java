package com.mellavex.ecascore.casserver;

import java.io.Serializable;

/**
 * Represents the policy for determining if a given Ticket is expired.
 * 
 */
public interface ExpirationPolicy extends Serializable {

	/**
	 * Determines whether the given ticket is expired.
	 * 
	 * @param ticket
	 *            the ticket to evaluate.
	 * @return true if expired, otherwise false.
	 */
	boolean isExpired(Ticket ticket);
}
