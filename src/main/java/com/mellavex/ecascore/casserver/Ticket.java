package com.mellavex.ecascore.casserver;

import java.io.Serializable;

/**
 * Interface to model Tickets.
 * 
 */
public interface Ticket extends Serializable {

	/**
	 * Unique string Identifier for the Ticket. See
	 * {@link TicketRegistry#getTicket(String)}
	 * 
	 * @return the Identifier for the Ticket.
	 */
	String getId();

	/**
	 * Determines if the Ticket is expired or not.
	 * 
	 * @return true if expired, false otherwise.
	 */
	boolean isExpired();

	/**
	 * The time the ticket was created (in milliseconds)
	 * 
	 * @return The time the ticket was created (in milliseconds)
	 */
	long getCreateTime();

	/**
	 * The time the ticket was last used.
	 * 
	 * @return The time the ticket was last used.
	 */
	long getLastTimeUsed();
}
