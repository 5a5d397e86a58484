package com.mellavex.ecascore.casserver;

import java.util.Collection;

/**
 * Represents a registry for tickets.
 */
public interface TicketRegistry<T extends Ticket> {

	/**
	 * Adds a ticket to the registry.
	 * 
	 * @param ticket
	 *            the ticket to add to the registry.
	 */
	void addTicket(T ticket);

	/**
	 * Retrieves a ticket from the registry.
	 * 
	 * @param ticketId
	 *            the unique identifier for the tickets.
	 * @return the ticket from the registry. If the ticket is not there,
	 *         this should return null.
	 */
	T getTicket(String ticketId);

	/**
	 * Removes the ticket with the given ticket id.
	 * 
	 * @param ticketId
	 *            the unique identifier for the tickets.
	 * @return whether the ticket was deleted
	 */
	boolean deleteTicket(String ticketId);

	/**
	 * Obtain all tickets from registry.
	 * 
	 * @return List of tickets issued to date.
	 * 
	 */
	Collection<T> getTickets();
}
