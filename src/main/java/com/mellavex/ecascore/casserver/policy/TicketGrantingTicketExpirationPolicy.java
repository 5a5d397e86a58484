/*
 * Expiry policy applied to TGTs. It is configured only through its two setters, and both limits
 * stay at zero until set.
 */
package com.mellavex.ecascore.casserver.policy;

import com.mellavex.ecascore.casserver.ExpirationPolicy;
import com.mellavex.ecascore.casserver.Ticket;

/**
 * 如果从创建开始，TGT的时间超过maxTimeToLiveInMilliSeconds就过期<br>
 * 如果从上次使用开始，TGT在指定时间内未使用，就过期 timeToKillInMilliSeconds
 *
 */
public class TicketGrantingTicketExpirationPolicy implements ExpirationPolicy {
	private static final long serialVersionUID = 398275508151750434L;
	private long maxTimeToLiveInMilliSeconds;
    /**
     * Idle limit. Unlike the lifetime limit it cannot be switched off, so if left at zero every
     * ticket counts as expired.
     */
    private long timeToKillInMilliSeconds;

    public void setMaxTimeToLiveInMilliSeconds(long maxTimeToLiveInMilliSeconds) {
        this.maxTimeToLiveInMilliSeconds = maxTimeToLiveInMilliSeconds;
    }

    public void setTimeToKillInMilliSeconds(long timeToKillInMilliSeconds) {
        this.timeToKillInMilliSeconds = timeToKillInMilliSeconds;
    }

    @Override
    public boolean isExpired(Ticket ticket) {
        // A lifetime of zero or less turns off the creation-time limit. With 28800000 ms, a ticket
        // created exactly 28800000 ms ago is already expired, because the test is >=.
        if ((this.maxTimeToLiveInMilliSeconds > 0) && ((System.currentTimeMillis() - ticket.getCreateTime()) >= this.maxTimeToLiveInMilliSeconds)) {
            return true;
        }
        // 闲置超时时间
        if ((System.currentTimeMillis() - ticket.getLastTimeUsed()) >= this.timeToKillInMilliSeconds) {
            return true;
        }
        return false;
    }
}
