/*
 * Server-side record of a successful validation, pairing the user's Authentication with the
 * Service the ticket was issued for.
 */
package com.mellavex.ecascore.casserver;

import java.io.Serializable;

public interface Assertion extends Serializable {

	/**
	 * The authentication of this assertion.
	 * 
	 * @return the authentication during this authentication session.
	 */
	Authentication getAuthentication();

	/**
	 * The service that the assertion gets sent to.
	 * 
	 * @return the service assertion.
	 */
	Service getService();
}
