/*
 * A service ticket bound to one service and to the id of the ticket-granting ticket that issued
 * it, with expiry inherited from AbstractTicket.
 */
package com.mellavex.ecascore.casserver.bean;

import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.Service;
import com.mellavex.ecascore.casserver.ServiceTicket;

public class ServiceTicketImpl  extends AbstractTicket
implements ServiceTicket{
	private static final long serialVersionUID = 6291227428844811469L;
	
	private Service service;
	
	private String ticketGrantingTicketId;
	
	public ServiceTicketImpl(String id, Service service,
			String ticketGrantingTicketId,  ExpirationPolicy expirationPolicy) {
		super(id, expirationPolicy);
		this.service =  service;
		this.ticketGrantingTicketId = ticketGrantingTicketId;
	}

	@Override
	public Service getService() {
		return service;
	}

	@Override
	public boolean isValidFor(Service serviceToValidate) {
		// Updates the last-use time before matching, so even a failed match counts as use for
		// time-based expiry checks.
		updateState();
		return  serviceToValidate.matches(service);
	}

	@Override
	public String getTicketGrantingTicketId() {
		return  ticketGrantingTicketId;
	}

}
