/*
 * Expires a ticket once it has been idle for at least the fixed time given at construction.
 */
package com.mellavex.ecascore.casserver.policy;

import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.Ticket;

/**
 * 判断当前时间距离TGT上次使用时间是否超过指定时间
 * 
 */
public class TimeoutExpirationPolicy implements ExpirationPolicy {
	private static final long serialVersionUID = 3009140301723185870L;
	private final long timeToKillInMilliSeconds;

	public TimeoutExpirationPolicy(long timeToKillInMilliSeconds) {
		this.timeToKillInMilliSeconds = timeToKillInMilliSeconds;
	}

	@Override
	public boolean isExpired(final Ticket ticket) {
		// A null ticket counts as expired, and with a limit of 0 every ticket does.
		return ticket == null
				|| System.currentTimeMillis() - ticket.getLastTimeUsed() >= timeToKillInMilliSeconds;
	}

}
