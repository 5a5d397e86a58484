/*
 * Drives the server-side ticket life cycle. A login creates a ticket granting ticket from an
 * Authentication. That id is then exchanged for service tickets bound to a Service, optionally
 * with a fresh Authentication. Later, a service validates its service ticket against its own
 * Service to obtain an Assertion, and logout destroys the ticket granting ticket.
 * validateTicketGrantingTicket returns the ticket itself, so callers can reach its Authentication.
 * The grant and validate methods report failure by throwing.
 */
package com.mellavex.ecascore.casserver;

public interface CentralAuthenticationService {

	/**
	 * Create a ticket granting ticket.
	 * 
	 * @param credential
	 *            the authentication of the user.
	 * @return a ticket granting ticket ID
	 */
	String createTicketGrantingTicket(Authentication credential);

	/**
	 * Given an existing ticket granting ticket and service, grant a service
	 * ticket.
	 * 
	 * @param ticketGrantingTicketId
	 *            - a ticket granting ticket issued previously by this service.
	 * @param service
	 *            - the service for which the caller is seeking access.
	 * @return a service ticket for the service provided.
	 */
	String grantServiceTicket(String ticketGrantingTicketId, Service service) throws Exception;

	/**
	 * Given an existing ticket granting ticket, service and authentication,
	 * grant a service ticket.
	 * 
	 * @param ticketGrantingTicketId
	 *            a ticket granting ticket issued previously by this service.
	 * @param service
	 *            the service for which the caller is seeking access.
	 * @param credential
	 *            the authentication to use.
	 * @return the new service ticket to pass to the requesting service.
	 */
	String grantServiceTicket(String ticketGrantingTicketId, Service service, Authentication credential)
			throws Exception;

	/**
	 * Determines whether the ticket is valid and returns an assertion with
	 * details about it.
	 * 
	 * @param serviceTicketId
	 *            the ticket to validate.
	 * @param service
	 *            the service identifier responsible for the validation.
	 * @return the assertion would contain all details about the ticket
	 *         previously granted.
	 */
	Assertion validateServiceTicket(String serviceTicketId, Service service) throws Exception;

	/**
	 * Takes a ticket-granting ticket and invalidates it if there. This action
	 * effectively removes the SSO.
	 * 
	 * @param ticketGrantingTicketId
	 *            the ticket id to destroy.
	 */
	void destroyTicketGrantingTicket(String ticketGrantingTicketId);

	// 校验TGT的合法性
	TicketGrantingTicket validateTicketGrantingTicket(String ticket) throws Exception;
}
