/*
 * A ticket-granting ticket carrying the Authentication of the logged-in user; besides the
 * policy-based expiry inherited from AbstractTicket, it can be expired on demand.
 */
package com.mellavex.ecascore.casserver.bean;

import com.mellavex.ecascore.casserver.Authentication;
import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.TicketGrantingTicket;

public  class TicketGrantingTicketImpl  extends AbstractTicket
implements TicketGrantingTicket{

	private static final long serialVersionUID = 5694318227994241717L;
    
    private Authentication authentication;
    
    private boolean isExpired;
	/**
	 *对象需要包含authentication
	 *
	 * @param id the unique identifier for this ticket.
	 * @param authentication the Authentication object for this Ticket
	 * @param expirationPolicy the expiration policy for this object.
	 */
	public TicketGrantingTicketImpl(final String id, final Authentication authentication,
            final ExpirationPolicy expirationPolicy) {
		super(id, expirationPolicy);
		this.authentication = authentication;
	}
	@Override
	public Authentication getAuthentication() {
		return  authentication;
	}
	@Override
	public void markTicketExpired() {
		// Once set, the flag is never cleared here, and through isExpiredInternal it makes
		// isExpired return true whatever the policy says.
		this.isExpired = true;
	}
	
	@Override
	protected boolean isExpiredInternal() {
		return isExpired;
	}
}
