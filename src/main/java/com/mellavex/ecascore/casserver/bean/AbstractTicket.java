/*
 * Holds the state every ticket shares: an id, the creation and last-use times in epoch
 * milliseconds, and the expiration policy consulted on each expiry check. Subclasses record use
 * through updateState and can force expiry by overriding isExpiredInternal.
 */
package com.mellavex.ecascore.casserver.bean;

import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.Ticket;

/**
 * Abstract Ticket to encapsulate common functionality including an id,
 * creation time, expiration policy, and making the
 * {@link #getLastTimeUsed()} more apropos.
 *
 */
public abstract class AbstractTicket implements Ticket {
	private static final long serialVersionUID = -7292203561096921874L;

	private String id;

	private long creationTime;

	private long lastTimeUsed;

	private ExpirationPolicy expirationPolicy;

	public AbstractTicket(final String id, final ExpirationPolicy expirationPolicy) {
		this.id = id;
		this.expirationPolicy = expirationPolicy;
		this.creationTime = System.currentTimeMillis();
        // Comes from a second clock call, so it may differ from creationTime by a millisecond.
        this.lastTimeUsed = System.currentTimeMillis();
	}
	
	@Override
	public String getId() {
		return this.id;
	}

	/**
	 * Set lastTime.
	 * 
	 */
	protected void updateState() {
		this.lastTimeUsed = System.currentTimeMillis();
	}

	/**
	 * Returns the lastTimeUsed.
	 * @see Ticket#getLastTimeUsed()
	 */
	@Override
	public long getLastTimeUsed() {
		return this.lastTimeUsed;
	}

	/**
	 * Return the lack of availability.
	 * 
	 */
	@Override
	public boolean isExpired() {
		// Short-circuits: when the subclass reports expiry, the policy is not asked; otherwise the
		// policy decides, given this ticket.
		return isExpiredInternal() 
		|| expirationPolicy.isExpired(this);
	}

	/**
	 * Internal method -- return the lack of availability.
	 * 
	 * @return whether the ticket is expired.
	 */
	protected boolean isExpiredInternal() {
		// Default hook, so a plain ticket expires only through its policy.
		return false;
	}
	
	@Override
	public long getCreateTime() {
		return creationTime;
	}
}
