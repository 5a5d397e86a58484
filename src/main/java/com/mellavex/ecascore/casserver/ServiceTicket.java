/*
 * A ticket valid for one Service, issued under a ticket granting ticket whose id it keeps, so the
 * two can be linked when a session ends.
 */
package com.mellavex.ecascore.casserver;

/**
 * Interface representing a ticket that serves as a proxy to a
 * TicketGrantingTicket.
 * 
 */
public interface ServiceTicket extends Ticket {

	/**
	 * The same parameter name that TicketValidationFilter strips from its redirect URL after
	 * validation.
	 */
	static final String PARAM_SERVICETICKET = "serviceticketid";
	String PREFIX = "ST";

	/**
	 * The service that generated the Ticket.
	 * 
	 * @return the service that generated the Ticket.
	 */
	Service getService();

	/**
	 * Checks to see if the service is valid for this type of ticket.
	 * 
	 * @param service
	 *            the service trying to use the ticket.
	 * @return true if valid, false otherwise.
	 */
	boolean isValidFor(Service service);

	String getTicketGrantingTicketId();
}
