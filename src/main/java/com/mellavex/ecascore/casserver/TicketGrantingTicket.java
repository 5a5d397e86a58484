/*
 * The server's login-session ticket: it holds the user's Authentication and can be forced into the
 * expired state.
 */
package com.mellavex.ecascore.casserver;

/**
 * Interface representing a ticket that marks a service as
 * authenticated/validated.
 * 
 */
public interface TicketGrantingTicket extends Ticket {

	/** Prefix for ticket ids. */
	String PREFIX = "TGT";

	Authentication getAuthentication();

	void markTicketExpired();
}
